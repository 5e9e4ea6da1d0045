/*
 * Checks that a message typed and sent in ChatActivity reaches the local AppServer once the screen
 * is paused and stopped. The upload carries the target's id, the bottle id and the text, and the
 * Chat row is then marked uploaded.
 */
package com.norrovex

import android.content.Intent
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.norrovex.entity.UserData
import com.norrovex.love.R
import com.norrovex.maincode.ChatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatUploadTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server with no uploads,
     * which single() below depends on.
     */
    private val server = AppServer.start(AppServer.PORT)

    @After
    fun stopServer() = server.stop()

    @Test
    fun leavingAfterSendingUploadsMarksAndCloses() {
        val user = UserData(userId = 55, userName = "Brisa", bottleId = 7)
        val controller = Robolectric.buildActivity(ChatActivity::class.java,
                Intent().putExtra("targetUser", user)).setup()
        val activity = controller.get()
        activity.findViewById<TextView>(R.id.edMsg).text = "hello"
        activity.findViewById<View>(R.id.ivSendMsg).performClick()

        controller.pause().stop()
        waitFor("upload taken and screen closed") { activity.isFinishing }
        val upload = server.uploads().single()
        assertEquals(55, upload.get("targetId").asInt)
        assertEquals(7, upload.get("bottleId").asInt)
        assertEquals("hello", upload.getAsJsonArray("chat")[0].asString)
        // rows() returns every column as text, so an isUpload of 1 reads as "1".
        waitFor("marked uploaded") { rows("select isUpload from Chat where targetUserId = 55") == listOf(listOf("1")) }
    }
}
