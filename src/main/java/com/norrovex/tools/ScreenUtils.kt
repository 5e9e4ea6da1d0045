/*
 * Caches the display size and density on the first init call with a non-null context; later calls
 * do nothing, and before that call every value is 0.
 */
package com.norrovex.tools

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {
    var screenWidth = 0
        private set
    var screenHeight = 0
        private set
    private var density: Float = 0f
    private var dpWidth: Int = 0
    private var dpHeight: Int = 0
    private var initialized = false

    fun init(context: Context?) {
        if (!initialized && context != null) {
            initialized = true
            val dm = DisplayMetrics()
            val windowMgr = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowMgr.defaultDisplay.getMetrics(dm)
            screenWidth = dm.widthPixels
            screenHeight = dm.heightPixels
            density = dm.density
            dpWidth = (screenWidth / density).toInt()
            dpHeight = (screenHeight / density).toInt()
        }
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives
        // 28.
        return (dp * density + 0.5f).toInt()
    }

    val isHighResolution:Boolean
        get() = screenHeight in 1921..2559
}
