/*
 * Emoji tab that pages through fixed emoji arrays, with one grid per row of the String[][] given
 * to newInstance and the dot indicator shown.
 */
package com.base.love;

import java.util.ArrayList;

/**
 * 表情页Fragment
 */
public class ExpressionInerFragment extends BaseInsideFragment {

    public static ExpressionInerFragment newInstance(String[][] expressions){
        ExpressionInerFragment fragment=new ExpressionInerFragment();
        fragment.setExpressions(expressions);
        return fragment;
    }

    @Override
    protected ArrayList<ExpressionGridFragment> createPages() {
        ArrayList<ExpressionGridFragment> pages = new ArrayList<>();
        String[][] expressions =getExpressions();

        // With no arguments the list stays empty and the pager has no pages.
        if (expressions != null) {
            for (int i = 0; i < expressions.length; i++)
                pages.add(ExpressionGridFragment.newInstance(expressions[i]));
        }
        return pages;
    }

    @Override
    protected boolean showIndicator() {
        return true;
    }

}
