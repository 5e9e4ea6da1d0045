package com.base.love;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.love.emoji.EmojiUtils;

/**
 * One page of the emoji panel: a grid of its 21 cells, the last of them the delete key.
 */
public class ExpressionGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String CODES = "codes";
    static final int DELETE_POSITION = 20;

    private String[] codes;
    private EmojiGridAdapter adapter;

    /**
     * The array is kept as it is, so a page over the recent list shows its changes on refresh.
     */
    public static ExpressionGridFragment newInstance(String[] codes) {
        ExpressionGridFragment fragment = new ExpressionGridFragment();
        Bundle args = new Bundle();
        args.putStringArray(CODES, codes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        codes = getArguments().getStringArray(CODES);
        GridView grid = (GridView) inflater.inflate(R.layout.expression_grid_fragment, parent, false);
        adapter = new EmojiGridAdapter(getActivity(), codes);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    /**
     * Redraws the grid from its array.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == DELETE_POSITION) {
            if (getActivity() instanceof ExpressionDeleteListener) {
                ((ExpressionDeleteListener) getActivity()).expressionDeleteClick(view);
            }
            return;
        }
        String code = codes[position];
        // An empty slot of the recent list picks nothing.
        if (code == null || code.isEmpty()) {
            return;
        }
        EmojiUtils.addRecent(code);
        if (getActivity() instanceof EmojiSelectListener) {
            ((EmojiSelectListener) getActivity()).onEmojiSelected(code);
        }
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof OnEmojiSelectedListener) {
                ((OnEmojiSelectedListener) f).onEmojiSelected(code);
                break;
            }
        }
    }

    /**
     * The activity that deletes from its message box.
     */
    public interface ExpressionDeleteListener {
        void expressionDeleteClick(View v);
    }

    /**
     * The activity that takes a picked emoji.
     */
    public interface EmojiSelectListener {
        void onEmojiSelected(String emoji);
    }

    /**
     * The panel that the page sits in, told of each pick.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String code);
    }
}
