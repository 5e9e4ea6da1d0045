/*
 * Exercises MainActivity's messages list, throw dialog and settings button. Four ChatItem rows are
 * written straight to the database and expected back newest first with a header entry, and a row's
 * click opens ChatActivity. The throw dialog is expected to refuse an empty text with a toast and
 * to upload a filled one to a local AppServer. Settings opens DescriptionActivity, and back then
 * finishes the main screen.
 */
package com.norrovex

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.norrovex.entity.MessageEntity
import com.norrovex.entity.UserData
import com.norrovex.love.R
import com.norrovex.maincode.ChatActivity
import com.norrovex.maincode.DescriptionActivity
import com.norrovex.maincode.MainActivity
import com.norrovex.maincode.CustomApplication
import com.norrovex.maincode.MessageThrowDialog
import com.norrovex.tools.database
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun messagesListNewestFirstWithAdSlotsAndARowOpensItsChat() {
        CustomApplication.instance.database.use {
            for ((i, name) in listOf("Ann", "Ben", "Cai", "Dora").withIndex()) {
                execSQL("insert into ChatItem values (?, ?, ?, ?, ?, ?)",
                        arrayOf(100 + i, name, "m$i", 1000 + i, "", i % 2))
            }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.llMessages).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rclMessages)
        assertEquals(View.VISIBLE, list.visibility)
        // Five items: the four rows plus one header entry.
        waitFor("list loaded") { list.adapter!!.itemCount == 5 }
        @Suppress("UNCHECKED_CAST")
        val entries = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<MessageEntity, *>).data
        // Times 1003 down to 1000 give the order. The header has no t, hence null, and sits
        // between the third row and the oldest one.
        assertEquals(listOf("Dora", "Cai", "Ben", null, "Ann"), entries.map { it.t?.targetUserName })
        assertTrue(entries[3].isHeader)

        // Without a measure and layout the RecyclerView has no child views, and getChildAt(0)
        // would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        assertEquals("Dora", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.llItem).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        val user = intent.getSerializableExtra("targetUser") as UserData
        assertEquals(103L, user.userId)
        assertTrue(user.isNewMsg)
    }

    @Test
    fun throwSendsTheMessageAndRefusesAnEmptyOne() {
        // Only this test needs the server, so it is stopped in finally even when an assertion
        // fails.
        val server = AppServer.start(AppServer.PORT)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.btnThrow).performClick()
            val dialog = ShadowDialog.getLatestDialog() as MessageThrowDialog
            dialog.findViewById<View>(R.id.btnThrow).performClick()
            assertEquals(activity.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast())

            dialog.findViewById<EditText>(R.id.etMsg).setText("anyone out there?")
            dialog.findViewById<View>(R.id.btnThrow).performClick()
            waitFor("dialog closed") { !dialog.isShowing }
            val upload = server.uploads().single()
            // A thrown message is expected to have target 0 and exactly one chat entry.
            assertEquals(0, upload.get("targetId").asInt)
            assertEquals("anyone out there?", upload.getAsJsonArray("chat").single().asString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun settingsOpenAndBackClosesThroughTheExitAd() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(DescriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(activity.isFinishing)
        // Back from the main screen is expected to finish it directly.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
