/*
 * Checks that messages MessageNotifier delivers for users imported from the local AppServer raise
 * MainActivity's message badge and put the sender's chat item first. The user list and one
 * already-read chat item are stored first. Then, for each message, MessageNotifier's busy flag is
 * set and the test waits, one looper second per step, for it to clear. The badge's private count
 * is read by reflection.
 */
package com.norrovex

import android.content.Context
import android.support.v7.widget.RecyclerView
import appserver.AppServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norrovex.entity.MessageEntity
import com.norrovex.love.R
import com.norrovex.maincode.CustomApplication
import com.norrovex.maincode.MainActivity
import com.norrovex.maincode.MainCodeUtils
import com.norrovex.tools.ChatRepository
import com.norrovex.tools.MessageNotifier
import com.norrovex.view.PromptImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IncomingMessageTest {

    private val server = AppServer.start(AppServer.PORT)

    @After
    fun stopServer() = server.stop()

    @Test
    fun messagesFromServerUsersRaiseTheBadgeAndTopTheList() {
        CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE)
                .edit().putBoolean("firstLaunch", false).apply()
        // request("users", null) fetches one /users answer of five users, starting with 3101,
        // which importUserList stores.
        ChatRepository.importUserList(MainCodeUtils.request("users", null))
        // 3102 has a chat already, read to the end.
        ChatRepository.saveChatItem(com.norrovex.entity.MessageData(targetUserId = 3102, targetUserName = "Bruno"))
        ChatRepository.updateChatItem(com.norrovex.entity.MessageData(targetUserId = 3102, msgTime = 1))
        // Waits until both chat-item writes on the background thread are done, before MainActivity
        // loads.
        drainBackground()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = activity.findViewById<PromptImageView>(R.id.pivMessages)
        val num = PromptImageView::class.java.getDeclaredField("num").apply { isAccessible = true }
        val list = activity.findViewById<RecyclerView>(R.id.rclMessages)
        @Suppress("UNCHECKED_CAST")
        fun entries() = (list.adapter as BaseQuickAdapter<MessageEntity, *>).data

        // First user, new to the list: its picture comes from the server, then the item and badge.
        MessageNotifier.instance.busy = true
        waitFor("first message", step = Duration.ofSeconds(1)) { !MessageNotifier.instance.busy }
        // Two entries: 3102's existing item plus 3101's new one, placed first.
        waitFor("badge at 1") { num.getInt(badge) == 1 && entries().size == 2 }
        assertEquals("Astrid", entries()[0].t.targetUserName)
        assertEquals(1, entries()[0].t.unreadCount)
        // The stored icon is a local file path, and the file is non-empty once the picture from
        // the server's /head/ address has been saved.
        val icon = rows("select targetUserIcon from Chat where targetUserId = 3101").single()[0]!!
        assertTrue(File(icon).length() > 0)

        // Second user already has a read chat item: it counts one unread again and tops the list.
        MessageNotifier.instance.busy = true
        waitFor("second message", step = Duration.ofSeconds(1)) { !MessageNotifier.instance.busy }
        waitFor("badge at 2") { num.getInt(badge) == 2 && entries()[0].t.targetUserName == "Bruno" }
        assertEquals(1, entries()[0].t.unreadCount)
    }
}
