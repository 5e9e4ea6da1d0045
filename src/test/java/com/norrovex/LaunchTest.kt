/*
 * Checks that SplashActivity shows "3s" right after creation and counts down to "0s" as waitFor
 * advances the main looper's clock. It then starts MainActivity and finishes.
 */
package com.norrovex

import android.widget.TextView
import com.norrovex.love.R
import com.norrovex.maincode.MainActivity
import com.norrovex.maincode.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun countdownThenMainScreen() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).create()
        val splash = controller.get()
        val countdown = splash.findViewById<TextView>(R.id.cpvSkip)
        // Read after create alone, before start and resume, so the first text must be set at
        // creation.
        assertEquals("3s", countdown.text.toString())
        controller.start().resume().visible()
        waitFor("the main screen") { splash.isFinishing }
        assertEquals("0s", countdown.text.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
