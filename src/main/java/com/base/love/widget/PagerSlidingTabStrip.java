/*
 * Builds one equal-width text tab per adapter page, and a tap on a tab moves the pager to that
 * page. A page-change listener and the first call to markTab keep the selected tab's colours in
 * step with the pager's current item.
 */
package com.base.love.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.love.R;

/**
 * A tab per page title of the pager's adapter; a tap selects that page and the current tab is
 * marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears old tabs so calling this again rebuilds the strip rather than adding to it. The
        // pager must already have its adapter, because getAdapter() is read at once.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each listener captures its own copy of the index, so every tab selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip's width evenly. For example, 4 tabs each take
            // a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Marks the page that is current now; the listener only fires on later changes.
        markTab(viewPager.getCurrentItem());
    }

    private void markTab(int current) {
        // Every child is a TextView, because setViewPager is the only place that adds children.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            tab.setBackgroundColor(ContextCompat.getColor(getContext(), i == current ? R.color.indicator_current : R.color.panel));
            tab.setTextColor(ContextCompat.getColor(getContext(), i == current ? R.color.white : R.color.text_dark));
        }
    }
}
