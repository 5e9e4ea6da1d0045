/*
 * Draws a thin divider after each RecyclerView child and reserves space for it. getItemOffsets
 * adds getDividerSize() below each item when vertical, or to its right when horizontal, except for
 * the adapter's last item while excludeLastItem is true. onDraw paints the divider into that gap,
 * at each drawn child's bottom or right edge plus its margin. The divider starts as the theme's
 * listDivider drawable, and setDividerColor can replace it with a solid color.
 */
package com.norrovex.maincode

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import com.norrovex.tools.ScreenUtils

@SuppressLint("DuplicateDivider")
class DividerItemDecoration(private val context: Context, orientation: Int, private val skipLastDivider: Boolean)
    : RecyclerView.ItemDecoration(){
    private var divider: Drawable? = null
    private var orientation: Int = 0
    private var dividerSize: Int = 0
    var excludeLastItem = true

    init {
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        divider = styledAttributes.getDrawable(0)
        styledAttributes.recycle()
        // setOrientation throws for any value other than 0 or 1.
        setOrientation(orientation)
        dividerSize = ScreenUtils.dpToPx(0.8F)
    }

    fun getDividerSize(): Int {
        // When dividerSize is 0, the drawable's intrinsic height is used instead; for a
        // ColorDrawable that value is -1.
        return if (dividerSize != 0) dividerSize else divider!!.intrinsicHeight
    }

    /**
     * Only 0 and 1 are accepted; the constants are private, so verticalOrientation is how callers
     * get 1.
     */
    fun setOrientation(orientation: Int) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("invalid orientation")
        }
        this.orientation = orientation
    }

    /**
     * Only the drawable changes; the thickness stays whatever getDividerSize returns.
     */
    fun setDividerColor(color: Int) {
        divider = ColorDrawable(color)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    fun drawVertical(c: Canvas, parent: RecyclerView) {
        // The divider spans the width inside the padding; for example, a child bottom of 200, a
        // bottom margin of 4 and a size of 2 give a divider from 204 to 206.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // skipLastDivider checks each child against the adapter's last item, as drawnChildCount does.
        val childCount = drawnChildCount(parent)
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (skipLastDivider) {
                val childPosition = parent.getChildLayoutPosition(child)
                val layoutManager = parent.layoutManager
                if (childPosition == layoutManager.itemCount - 1) {
                    continue
                }
            }
            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            val bottom = top + getDividerSize()
            divider!!.setBounds(left, top, right, bottom)

            divider!!.draw(c)
        }
    }

    fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        // skipLastDivider is not checked when drawing horizontally.
        val childCount = drawnChildCount(parent)
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The horizontal case is the same: a right edge of 100, a margin of 0 and a size of 2
            // draw from 100 to 102, across the padded height.
            val left = child.right + params.rightMargin
            val right = left + getDividerSize()
            divider!!.setBounds(left, top, right, bottom)

            divider!!.draw(c)
        }
    }

    /**
     * The attached children that get a divider: excludeLastItem drops the last one only when it is
     * the adapter's last item, the one getItemOffsets gives no space.
     */
    private fun drawnChildCount(parent: RecyclerView): Int {
        val childCount = parent.childCount
        // Only the last attached child is checked. With 10 adapter items and children at positions
        // 5 to 9, 4 dividers are drawn; with children at 3 to 7, all 5 are drawn.
        return if (excludeLastItem && childCount > 0
                && parent.getChildLayoutPosition(parent.getChildAt(childCount - 1)) == parent.layoutManager.itemCount - 1) {
            childCount - 1
        } else {
            childCount
        }
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView?) {
        // The offset check uses the adapter's item count and assumes parent is non-null.
        if (excludeLastItem && itemPosition == parent!!.adapter.itemCount - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }

        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, getDividerSize())
        } else {
            outRect.set(0, 0, getDividerSize(), 0)
        }
    }

    companion object {
        /**
         * The single attribute is read at index 0 in init.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
        private val HORIZONTAL = 0
        val verticalOrientation: Int
            get() = VERTICAL
        private val VERTICAL = 1
    }
}
