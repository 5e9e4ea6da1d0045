/*
 * Draws a white progress arc over a TextView's text. The arc starts at twelve o'clock and runs
 * clockwise. animateProgress moves an integer on the UI thread from the last value it reached up
 * to 200. Each step goes through setProgress, which turns it into a sweep angle and asks for a
 * redraw that onDraw renders. setIntText sets the text shown in the middle.
 */
package com.norrovex.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView

import com.base.love.R

import org.jetbrains.anko.dip

@SuppressLint("AppCompatCustomView")
class CircleProgressView : TextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val paint = Paint()
    private val rect = RectF()
    private var sweepAngle: Float = 0f
    private val strokeWidth = context.dip(4).toFloat()// 这个是你核心的进度条宽度、以中线为中心点渐渐粗，往上往下两条线个粗度

    private val color = context.resources.getColor(R.color.white)

    private lateinit var animator: ValueAnimator
    private var animatedProgress = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val diameter = width - this.paddingRight
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND // 改为圆角，这样看起来更加圆滑
        paint.color = color
        // One box is used for both axes, and only paddingRight sets it, so the ring fits a square
        // view; e.g. width 100, padding 10 and stroke 4 give a box from 6 to 94.
        rect.set(paddingRight - strokeWidth, paddingRight - strokeWidth, diameter + strokeWidth, diameter + strokeWidth)
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(rect, -90f, sweepAngle, false, paint)
    }

    private fun setProgress(progress: Float) {
        // Maps progress 0..200 onto 0..360 degrees, e.g. 100 gives 180.
        this.sweepAngle = progress * 360 / 200
        this.postInvalidate()
    }

    fun animateProgress(duration: Int) {
        if (duration < 0) return
        // Posting creates and starts the animator on the UI thread, after any pending layout.
        post {
            // Starts from the last animated value, so a later call resumes rather than restarting
            // at 0. A previous animation still running is cancelled, so only one writes the value.
            if (::animator.isInitialized) animator.cancel()
            animator = ValueAnimator.ofInt(animatedProgress, 200)
            animator.duration = duration.toLong()
            animator.addUpdateListener { animation: ValueAnimator ->
                animatedProgress = animation.animatedValue as Int
                setProgress(animatedProgress.toFloat())
            }
            animator.start()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setIntText(intText: Int) {
        if (intText < 0) return
        // E.g. 5 shows as "5s"; a negative value leaves the text as it was.
        text = "${intText}s"
    }

}
