/*
 * Holds avatar views in a frame and pulses one of them at random. addMessageView counts each added
 * view and uncounts it on its first tap, then hands the view and its data to the caller.
 * removeView asks MessageNotifier for a refresh once that count is zero. startHeartBeat picks a
 * random child only while none is chosen, then runs an endless scale pulse on it. cancelHeartBeat
 * drops that choice when the tapped view's index matches, so the next start picks again.
 */
package com.norrovex.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.norrovex.entity.MessageData
import com.norrovex.tools.AnimUtils
import com.norrovex.tools.LogUtils
import com.norrovex.tools.MessageNotifier

import kotlin.random.Random

class ContainerLayout : FrameLayout {

    /**
     * Number of added views that have not yet been tapped.
     */
    var count = 0
    var index = -1
    var view: MainMsgView? = null
    var animation: ObjectAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun addMessageView(view: MainMsgView, onClickListener: (View, MessageData) -> Unit) {
        count++
        addView(view)
        view.setOnClickListener { v ->
            // Each view counts once, however often it is tapped.
            v.setOnClickListener(null)
            count--
            if (v is MainMsgView) {
                onClickListener(v, v.messageData)
            }
        }
    }

    fun startHeartBeat() {
        if (childCount > 0) {

            if (view == null) {
                // The upper bound is exclusive, so the index falls in 0 until childCount; the cast
                // needs every child to be a MainMsgView.
                index = Random.nextInt(0, childCount)
                view = getChildAt(index) as MainMsgView
            }
            view?.let {
                // A running pulse is cancelled first, so only one animator is ever running.
                animation?.cancel()
                animation = AnimUtils.heartBeat(it, floatArrayOf(1f, 1.2f, 1f), 500)
                // With infinite repeats, the pulse only ends through cancel.
                animation?.repeatCount = ValueAnimator.INFINITE
                animation?.start()
                animation?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator?) {
                    }

                    override fun onAnimationCancel(animator: Animator?) {
                    }

                    override fun onAnimationEnd(animator: Animator?) {
                        // This clears the chosen view's own View.animation property, not this
                        // layout's animation field.
                        view?.animation = null
                    }

                    override fun onAnimationRepeat(animator: Animator?) {
                    }
                })
            }
        }
    }

    fun cancelHeartBeat(view: View? = null) {
        if (view is MainMsgView) {
            // Views are matched by MainMsgView.index, not by identity.
            if (this.view?.index == view.index) {
                this.view = null
            }
            LogUtils.log("ContainerLayout", "view.index = ${view.index} ----- index = $index")
            // The pulse is cancelled even when the tapped view is not the one pulsing.
            animation?.cancel()
        }
    }

    fun stopHeartBeat() {
        animation?.cancel()
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        // Removing a view does not change count, so the refresh waits until every added view has
        // been tapped.
        if (count == 0) {
            MessageNotifier.instance.scheduleRefresh()
        }
    }

}
