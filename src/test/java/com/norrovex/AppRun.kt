/*
 * Runs the app under Robolectric against a local AppServer. It starts the activity named as the
 * manifest's launcher, follows each screen as a user would, and saves a PNG of each screen. The
 * started activities are taken from the intents each screen records when it calls startActivity.
 */
package com.norrovex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import appserver.AppServer
import com.norrovex.love.R
import com.norrovex.view.ContainerLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * README's start command: runs the app from the manifest's launcher, with the server stand-in,
 * through each screen as a user would, and saves a picture of each in target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {

    private var shots = 0

    @Test
    fun run() {
        // The server is stopped in the finally block, even when a wait or a click fails.
        val server = AppServer.start(AppServer.PORT)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The !! fails the run when the manifest has no launcher activity.
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splashScreen = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).create()
            val splash = splashScreen.get()
            shot("launch", splash.window.decorView)
            splashScreen.start().resume().visible()
            // Splash finishes only in its ad callback, after the countdown or a skip.
            waitFor("the main screen") { splash.isFinishing }

            val mainScreen = start(shadowOf(splash).nextStartedActivity)
            val main = mainScreen.get()
            val sea = main.findViewById<ContainerLayout>(R.id.clSea)
            waitFor("the bottles") { sea.childCount > 0 }
            shot("sea", main.window.decorView)
            // This waits until the sea holds more than five children, meaning bottles beyond the
            // first batch have been added.
            waitFor("a new bottle", 20000, Duration.ofSeconds(1)) { sea.childCount > 5 }
            shot("sea-new-bottle", main.window.decorView)

            // Tapping the first bottle opens it, which starts ChatActivity with its sender.
            sea.getChildAt(0).performClick()
            mainScreen.pause().stop()
            val chat = start(shadowOf(main).nextStartedActivity).get()
            chat.findViewById<View>(R.id.ivSelect).performClick()
            waitFor("the emoji panel") { chat.findViewById<View>(R.id.flExpression).visibility == View.VISIBLE }
            shot("chat-emoji", chat.window.decorView)
            chat.finish()
            // This resumes the main screen as if coming back from the chat. onResume reloads the
            // list, which now holds the chat that the bottle created.
            mainScreen.restart().start().resume()

            // The first click shows the list and the second click, after the shot, hides it again.
            main.findViewById<View>(R.id.llMessages).performClick()
            val list = main.findViewById<RecyclerView>(R.id.rclMessages)
            waitFor("the opened chat in the list") { list.adapter!!.itemCount > 0 }
            shot("messages", main.window.decorView)
            main.findViewById<View>(R.id.llMessages).performClick()

            main.findViewById<View>(R.id.btnThrow).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.etMsg).setText("Hello from the start command")
            // AT_MOST lets the dialog take its own height instead of the full screen height.
            shot("throw", dialog.window!!.decorView, View.MeasureSpec.AT_MOST)
            dialog.findViewById<View>(R.id.btnThrow).performClick()
            // The server records an upload once ChatUploader has posted the throw.
            waitFor("the throw taken") { server.uploads().isNotEmpty() }
            println("Server took: " + server.uploads())

            main.findViewById<View>(R.id.btnSettings).performClick()
            val settings = start(shadowOf(main).nextStartedActivity).get()
            shot("settings", settings.window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun start(intent: android.content.Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun shot(name: String, view: View, heightMode: Int = View.MeasureSpec.EXACTLY) {
        val metrics = view.resources.displayMetrics
        // The view is measured to the screen's width exactly, and its height is either the screen
        // height or at most that.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, heightMode))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The counter is incremented first, so the first file is 01-launch.png, which keeps the
        // files in order of capture.
        val file = File("target/screens/%02d-%s.png".format(++shots, name))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
