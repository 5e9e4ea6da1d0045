/*
 * Stores an incoming message, an own reply and a list item for user 77, then opens ChatActivity
 * for that user. It checks the history's left and right rows, sending, and what happens on
 * leaving.
 */
package com.norrovex

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norrovex.entity.MessageData
import com.norrovex.entity.UserData
import com.norrovex.love.R
import com.norrovex.maincode.ChatActivity
import com.norrovex.tools.ChatRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    private val user = UserData(userId = 77, userName = "Odile", userIcon = "")

    @Test
    fun historyShowsSendingStoresAndLeavingUpdatesTheListItem() {
        ChatRepository.insertChatMessage(messageData = MessageData(targetUserId = 77, message = "hi there"))
        ChatRepository.insertSelfMessage(user, "hello back")
        ChatRepository.saveChatItem(MessageData(targetUserId = 77, targetUserName = "Odile", message = "hi there"))
        drainBackground()

        val controller = Robolectric.buildActivity(ChatActivity::class.java,
                Intent().putExtra("targetUser", user)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rclChat)
        waitFor("history") { list.adapter!!.itemCount == 2 }
        assertEquals("Odile", activity.findViewById<TextView>(R.id.tvName).text.toString())
        // Measuring and laying out the list makes it create the row views that getChildAt reads.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.llLeft).visibility)
        assertEquals("hi there", list.getChildAt(0).findViewById<TextView>(R.id.tvLeftMsg).text.toString())
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.llRight).visibility)
        assertEquals("hello back", list.getChildAt(1).findViewById<TextView>(R.id.tvRightMsg).text.toString())

        // An empty message sends nothing; "hello" shows on the right and is stored unsent.
        activity.findViewById<View>(R.id.ivSendMsg).performClick()
        // The empty send adds no row.
        assertEquals(2, list.adapter!!.itemCount)
        activity.findViewById<TextView>(R.id.edMsg).text = "hello"
        activity.findViewById<View>(R.id.ivSendMsg).performClick()
        assertEquals(3, list.adapter!!.itemCount)
        drainBackground()
        assertEquals(listOf(listOf("290", "0")),
                rows("select type, isUpload from Chat where targetUserId = 77 and message = 'hello'"))

        // Leaving with no server: the list item follows and the user is broadcast, nothing is
        // marked uploaded and the screen stays.
        controller.pause().stop()
        waitFor("newMessage broadcast with hello") {
            val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.lastOrNull { it.action == "newMessage" }
            (sent?.getSerializableExtra("targetUser") as UserData?)?.updateMsg == "hello"
        }
        // The list item now shows the last sent text with no unread messages.
        assertEquals(listOf(listOf("hello", "0")),
                rows("select message, unreadCount from ChatItem where targetUserId = 77"))
        // The sleep gives the upload attempt time to end. With no server running, the message
        // stays unsent.
        Thread.sleep(1000)
        drainBackground()
        assertEquals(listOf(listOf("0")), rows("select isUpload from Chat where message = 'hello'"))
        assertFalse(activity.isFinishing)
    }
}
