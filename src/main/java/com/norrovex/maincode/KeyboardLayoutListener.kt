/*
 * Watches global layouts for a change in the window's visible bottom edge to detect the soft
 * keyboard. The first callback only records a baseline. A smaller bottom counts as the keyboard
 * opening: tempView is sized as a spacer and root is scrolled so that view stays visible. A larger
 * bottom undoes both, and onKeyBoardListener gets true or false on each switch.
 */
package com.norrovex.maincode

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class KeyboardLayoutListener(private val root: View,
                             private val view: View,
                             private val tempView: View,
                             private val onKeyBoardListener: (Boolean) -> Unit)
    : ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardHeight = 0
    /**
     * -1 marks that no layout has been measured yet.
     */
    private var previousBottom = -1
    private var keyboardShown = false

    override fun onGlobalLayout() {
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        if (previousBottom == -1) {
            // 如果是第一次启动，则记录布局距离底部的距离。
            previousBottom = r.bottom
            return
        }
        if (r.bottom < previousBottom) {
            // 键盘可见时
            if (keyboardShown) {
                // Returning here also skips the update below, so previousBottom keeps the bottom
                // from before the keyboard opened.
                return
            }
            keyboardShown = true
            onKeyBoardListener(keyboardShown)

            // 计算键盘的高度=内容视图底部距离边缘的距离-屏幕底部距离边缘的距离
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Worked example: view top 1500, view height 300, visible bottom 1100 gives 700. A view
            // already above the keyboard gives 0. tempView is sized to this, so its parent must be a
            // LinearLayout.
            val height = (location[1] + view.height - r.bottom).coerceAtLeast(0)

            val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            tempView.layoutParams = layoutParam

            // 将根视图滚动该高度
            root.scrollTo(0, height)
            keyboardHeight = height
            Log.d("onKeyBoardListener", height.toString())
        } else if (r.bottom > previousBottom) {
            // 键盘不可见时
            root.scrollTo(0, 0)
            val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            tempView.layoutParams = layoutParam
            keyboardShown = false
            onKeyBoardListener(keyboardShown)
        }
        if (r.bottom != previousBottom) {
            previousBottom = r.bottom
        }
    }

}
