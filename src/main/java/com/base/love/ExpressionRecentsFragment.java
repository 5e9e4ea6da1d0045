package com.base.love;

import com.base.love.emoji.EmojiData;

import java.util.ArrayList;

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
     * getPages is null before onViewCreated, so this must only be called once the view exists.
     */
    public void refreshPages(String code){
        ArrayList<ExpressionGridFragment> pages =getPages();
        for (int i = 0; i < pages.size(); i++)
            pages.get(i).refresh();
    }
    @Override
    protected boolean showIndicator() {
        return false;
    }
}
