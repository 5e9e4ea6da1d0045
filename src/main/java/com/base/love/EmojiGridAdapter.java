/*
 * Fills one grid page from an array of emoji tags. The slot at
 * ExpressionGridFragment.DELETE_POSITION gets the delete-key layout, and every other slot gets a
 * text view whose tag text is replaced by its emoji image.
 */
package com.base.love;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.base.love.emoji.EmojiUtils;

public class EmojiGridAdapter extends ArrayAdapter<String> {

    public EmojiGridAdapter(Context context, String[] expressionList) {
        super(context, R.layout.expression_gv_item, expressionList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (position == ExpressionGridFragment.DELETE_POSITION) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.expression_gv_delete_item, parent, false);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.expression_gv_item, parent, false);
            TextView text = v.findViewById(R.id.tv_expression);
            String code = getItem(position);
            // Null slots, such as unused places in the recent-emoji array, show no text; the text
            // view's line height is passed as the icon size.
            text.setText(code == null ? null : EmojiUtils.addEmojiSpans(getContext(), new SpannableString(code),
                    1, text.getLineHeight(), (int) text.getTextSize()));
        }
        return v;
    }

}
