package com.base.love;

import android.support.v4.app.Fragment;

import com.base.love.emoji.EmojiData;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近表情
 */
public class ExpressionRecentsFragment extends BaseInsideFragment {


    /**
     * A single page backed by the shared recent-emoji array, so updates to that array appear after
     * a refresh.
     */
    @Override
    protected ArrayList<ExpressionGridFragment> createPages() {
        ArrayList<ExpressionGridFragment> pages = new ArrayList<ExpressionGridFragment>();
        pages.add(ExpressionGridFragment.newInstance(EmojiData.getRecentEmojis()));
        return pages;
    }

    /**
     * Refreshes the grids that the pager holds, which after a state restore are the restored ones
     * and not those of getPages.
     */
    public void refreshPages(String code){
        List<Fragment> pages =getChildFragmentManager().getFragments();
        for (int i = 0; i < pages.size(); i++)
            ((ExpressionGridFragment) pages.get(i)).refresh();
    }
    @Override
    protected boolean showIndicator() {
        return false;
    }
}
