/*
 * Base fragment for one tab of the emoji panel. It inflates a pager with an optional dot
 * indicator, asks its subclass for a list of grid fragments, and pages through them with a
 * state-saving adapter on the child fragment manager. The emoji arrays travel in the fragment
 * arguments: setExpressions stores them and subclasses read them back in createPages. The view is
 * built in onViewCreated, which finds the widgets first and then fills the pager, so createPages
 * runs again each time the view is recreated.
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

import com.base.love.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInsideFragment extends Fragment {

    private CirclePageIndicator          indicator;
    /**
     * Grids returned by the last createPages call; null until onViewCreated has run.
     */
    private ArrayList<ExpressionGridFragment> pages;
    private ViewPager expressionPager;
    private static final String EXPRESSIONS = "expressions";//表情数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.expression_iner_fragment, parent, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before setupPager, which uses the pager and indicator found here.
        initView(view);
        setupPager();
    }

    /**
     * 设置表情数据
     * Kept in the arguments, so a fragment restored after a configuration change has them too.
     */
    public void setExpressions(String[][] expressions) {
        // A new Bundle replaces any arguments set earlier, so only the last call's arrays are
        // kept; a String[][] can be stored as Serializable because Java arrays are serializable.
        Bundle args = new Bundle();
        args.putSerializable(EXPRESSIONS, expressions);
        setArguments(args);
    }

    /**
     * 获取表情数据
     *
     * @return
     */
    public String[][] getExpressions() {
        // Null when setExpressions was never called.
        return getArguments() == null ? null : (String[][]) getArguments().getSerializable(EXPRESSIONS);
    }

    /**
     * 是否展示指示器
     *
     * @return
     */
    protected abstract boolean showIndicator();

    /**
     * 创建页面
     *
     * @return
     */
    protected abstract ArrayList<ExpressionGridFragment> createPages();

    private void setupPager() {
        pages = createPages();
        expressionPager.setAdapter(new InsideFragmentAdapter(getChildFragmentManager(), pages));
        // When the indicator is hidden it is never bound to the pager.
        if (showIndicator()) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(expressionPager);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }
    
    private void initView(View view){
        expressionPager = view.findViewById(R.id.vp_iner_expression);
        indicator = view.findViewById(R.id.cp_iner_expression);
    }
    protected ArrayList<ExpressionGridFragment> getPages(){
        return this.pages;
    }


    /*-*****************************表情页*****************************************/

    private static class InsideFragmentAdapter extends FragmentStatePagerAdapter {
        private final List<ExpressionGridFragment> items;


        public InsideFragmentAdapter(FragmentManager fm, List<ExpressionGridFragment> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of throwing.
            return items == null ? 0 : items.size();
        }
    }

}
