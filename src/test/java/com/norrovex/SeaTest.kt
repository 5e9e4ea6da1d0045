/*
 * Follows the bottles in MainActivity's sea: five seeded MainMsgView children with one endlessly
 * repeating animation, a sixth that MessageNotifier adds and whose user then leaves UserList, and
 * a click that removes a bottle and opens its chat. ChatActivity, built from the started intent,
 * is expected to show the bottle's message as its one item and to delete the bottle's row from the
 * Bottle table.
 */
package com.norrovex

import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import com.norrovex.entity.UserData
import com.norrovex.love.R
import com.norrovex.maincode.ChatActivity
import com.norrovex.maincode.MainActivity
import com.norrovex.view.ContainerLayout
import com.norrovex.view.MainMsgView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SeaTest {

    @Test
    fun seededBottlesPulseNewOnesDriftInAndOneOpensItsChat() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sea = activity.findViewById<ContainerLayout>(R.id.clSea)
        waitFor("seeded bottles") { sea.childCount == 5 }
        // One bottle pulses for good (Robolectric runs an endless animator twice and keeps the count).
        assertEquals(ValueAnimator.INFINITE, shadowOf(sea.animation).actualRepeatCount)
        // The animation's target must be one of the sea's own bottles.
        assertTrue(sea.indexOfChild(sea.animation!!.target as MainMsgView) >= 0)

        // Within two minutes MessageNotifier turns a user of UserList into a bottle.
        waitFor("a new bottle", step = Duration.ofSeconds(1)) { sea.childCount == 6 }
        val newcomer = (sea.getChildAt(5) as MainMsgView).messageData
        assertEquals(emptyList<Any>(), rows("select * from UserList where userId = ?", newcomer.targetUserId.toString()))

        val bottle = sea.getChildAt(0) as MainMsgView
        bottle.performClick()
        // Back to five: the clicked bottle is taken out of the sea.
        assertEquals(5, sea.childCount)
        val intent = shadowOf(activity).nextStartedActivity
        val user = intent.getSerializableExtra("targetUser") as UserData
        assertEquals(bottle.messageData.targetUserId, user.userId)
        assertTrue(user.isBottle)

        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rclChat)
        waitFor("the bottle's message") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(bottle.messageData.message,
                list.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvLeftMsg).text.toString())
        waitFor("bottle gone from the store") {
            rows("select * from Bottle where userId = ?", user.userId.toString()).isEmpty()
        }
    }
}
