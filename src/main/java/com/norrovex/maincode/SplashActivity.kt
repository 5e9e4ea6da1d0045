/*
 * Shows a three-second countdown, then the full-screen ad, then the main screen. A Handler steps
 * the countdown once a second, and a tap on the skip view jumps straight to openMain.
 */
package com.norrovex.maincode

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.norrovex.tools.LocaleUtils
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Locale

/**
 * Launcher screen: counts down three seconds (a tap skips), then the launch ad, then the main screen.
 */
class SplashActivity : AppCompatActivity() {

    private var seconds = 3
    private val handler = Handler()

    private val countdown = object : Runnable {
        override fun run() {
            // The value is decremented before it is shown. Starting from 3, the screen shows 2, 1
            // and 0 at one, two and three seconds, and at 0 it calls openMain.
            cpvSkip.setIntText(--seconds)
            if (seconds > 0) {
                handler.postDelayed(this, 1000)
            } else {
                openMain()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        cpvSkip.setIntText(seconds)
        cpvSkip.animateProgress(seconds * 1000)
        cpvSkip.setOnClickListener { openMain() }
        handler.postDelayed(countdown, 1000)
    }

    private fun openMain() {
        // Removing the runnable stops a pending tick from calling openMain a second time after a
        // tap.
        handler.removeCallbacks(countdown)
        if (isFinishing) return
        // MainActivity starts, and the splash finishes, only inside the ad callback.
        InterstitialAdManager.instance.showFullAd {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleUtils.createLocaleContext(newBase!!, Locale(CustomApplication.language)))
        } else {
            super.attachBaseContext(newBase)
        }
    }
}
