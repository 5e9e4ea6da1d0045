/*
 * Draws a red badge with a white count near the top right of the image's drawable. Nothing is
 * drawn until setNum gives a count above zero, and each call redraws.
 */
package com.norrovex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

import org.jetbrains.anko.dip

class PromptImageView : ImageView {
    private var num: Int = 0 // 数字
    private var labelRadius: Float = 0f // 标注半径
    private var textSize: Float = 0f // 文字大小
    private var offsetX: Int = 0 // X 的偏移量
    private var offsetY: Int = 0 // Y 的偏移量

    var paint: Paint = Paint()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setNum(num: Int) {
        this.num = num
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (num > 0) {
            labelRadius = context.dip(10).toFloat()
            // One digit gets text 5 px larger than the 10dp radius; two digits use the radius
            // itself.
            textSize = if (num < 10) labelRadius + 5 else labelRadius
            offsetX = paddingRight
            offsetY = paddingTop

            paint.isAntiAlias = true
            paint.color = 0xFFFF4444.toInt()
            paint.style = Paint.Style.FILL
            // Centre x is the radius plus the drawable's width minus half the right padding, and
            // centre y is the radius plus half the top padding; integer division halves, e.g.
            // padding 5 gives 2. A drawable must be set.
            canvas.drawCircle(labelRadius + this.drawable.intrinsicWidth - offsetX / 2, labelRadius + offsetY / 2, labelRadius, paint)
            paint.color = 0xFFFFFFFF.toInt()
            paint.textSize = textSize

            // Any count from 99 up shows as 99.
            val showNum = if (num < 99) num else 99
            if (num < 10)
                // Text shifts left by a quarter of its size for one digit and by half for two. The
                // baseline sits a third of the text size below the centre.
                canvas.drawText("$showNum", labelRadius + this.drawable.intrinsicWidth - textSize / 4 - offsetX / 2, textSize / 3 + labelRadius + offsetY / 2, paint)
            else
                canvas.drawText("$showNum", labelRadius + this.drawable.intrinsicWidth - textSize / 2 - offsetX / 2, textSize / 3 + labelRadius + offsetY / 2, paint)
        }

    }
}
