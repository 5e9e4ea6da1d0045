/*
 * Draws one dot per page of a ViewPager's adapter, centred across the view's width, with the
 * current page's dot in a different colour. setViewPager stores the pager and hooks a page-change
 * listener that redraws on each selection. onDraw reads the count and current item from the pager
 * every time it runs.
 */
package com.base.love.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.base.love.R;

/**
 * A dot per page of the pager, the current one marked.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or adapter the view draws nothing; a count of 0 also draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Example: height 40 and width 300 with 3 pages give radius 10 and gap 40. Then left is
        // (300 - 80) / 2 = 110, so the dots sit at 110, 150 and 190, centred on 150.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float left = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == viewPager.getCurrentItem() ? R.color.indicator_current : R.color.indicator));
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
