package com.norrovex.tools

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object AnimUtils {

    /**
     * Scales the view through the given values on both axes; the caller starts and repeats it.
     */
    fun heartBeat(view: View, scales: FloatArray, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, *scales),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, *scales))
                .setDuration(duration)
    }
}
