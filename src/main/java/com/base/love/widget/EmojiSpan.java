/*
 * Shows an emoji's drawable resource in text instead of the characters it spans. The drawable is
 * sized to an iconSize square and aligned to the text's bottom.
 */
package com.base.love.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws an emoji's drawable, iconSize square, in place of the code's text.
 */
public class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resId;
    private final int iconSize;
    private Drawable drawable;

    public EmojiSpan(Context context, int resId, int emojiNum, int iconSize, int textSize) {
        super(ALIGN_BOTTOM);
        this.context = context;
        this.resId = resId;
        this.iconSize = iconSize;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded on the first call and then reused, with its bounds set once.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resId);
            drawable.setBounds(0, 0, iconSize, iconSize);
        }
        return drawable;
    }
}
