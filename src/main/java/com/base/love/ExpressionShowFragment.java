/*
 * Top-level emoji panel: a tab strip over a pager with two tabs, recent emojis at position 0 and
 * the fixed emoji pages at position 1. It also acts as the grids' selection listener, and on each
 * selection it asks the recents tab to refresh its grids. The static helpers insertEmoji and
 * deleteEmoji let callers edit an EditText through EmojiUtils.
 */
package com.base.love;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.love.emoji.EmojiData;
import com.base.love.emoji.EmojiUtils;
import com.base.love.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ExpressionShowFragment extends Fragment implements ExpressionGridFragment.OnEmojiSelectedListener {


    private ViewPager                  expressionPager;
    /**
     * Set in setupPages to either a new instance or the one restored by the child fragment
     * manager; null before the view is created.
     */
    private ExpressionRecentsFragment  recentsFragment;//最近表情面板
    private PagerSlidingTabStrip       tabStrip;//切换选择项

    public static void insertEmoji(@Nullable EditText editText, String code) {
        EmojiUtils.insertText(editText, code);
    }

    public static void deleteEmoji(EditText editText) {
        EmojiUtils.sendDeleteKey(editText);
    }

    public static ExpressionShowFragment newInstance(){
        return new ExpressionShowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,@Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.expression_fragment,parent,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setupPages();
    }

    private void setupPages(){
        ArrayList<BaseInsideFragment> pages = new ArrayList<>();
        // The reference is kept so that onEmojiSelected can refresh this tab later. After a state
        // restore the pager shows the restored tab, so that one is kept.
        recentsFragment = new ExpressionRecentsFragment();
        for (Fragment restored : getChildFragmentManager().getFragments())
            if (restored instanceof ExpressionRecentsFragment) recentsFragment = (ExpressionRecentsFragment) restored;
        pages.add(recentsFragment);
        // The four fixed arrays become the four grid pages of the emoji tab.
        pages.add(ExpressionInerFragment.newInstance(new String[][] {EmojiData.page1Codes, EmojiData.page2Codes,EmojiData.page3Codes,EmojiData.page4Codes}));
        // A limit of 2 covers both tabs, so neither is destroyed while the other is shown.
        expressionPager.setOffscreenPageLimit(2);
        expressionPager.setAdapter(new EmojiPagerAdapter(getChildFragmentManager(), pages));
        tabStrip.setViewPager(expressionPager);
        // Opens on the emoji tab at index 1, jumping there without a scroll animation.
        expressionPager.setCurrentItem(1, false);

    }
    private void initView(View view){
        expressionPager = view.findViewById(R.id.vp_expression);
        tabStrip = view.findViewById(R.id.psts_expression);
    }

    @Override
    public void onEmojiSelected(String code) {//表情选择
        // Guards against calls that arrive before setupPages has run.
        if (recentsFragment != null) {
            recentsFragment.refreshPages(code);
        }
    }


    private static class EmojiPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<BaseInsideFragment> pages;
        public EmojiPagerAdapter(FragmentManager parent, ArrayList<BaseInsideFragment> pages) {
            super(parent);
            this.pages = pages;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from a three-entry array, so with two tabs position 0 shows "Recently"
            // and position 1 shows "Emoji".
            return EmojiData.getTitles()[position];
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }
    }
}
