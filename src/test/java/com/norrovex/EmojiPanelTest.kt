/*
 * Drives ChatActivity's emoji panel in Robolectric. It opens the panel, picks the fourth code of
 * the first page, removes it with one delete, and closes the panel first by the keyboard button
 * and then by the back key. The second test checks that the first 20 codes of each of the four
 * pages are distinct and map to distinct drawables.
 */
package com.norrovex

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.base.love.ExpressionRecentsFragment
import com.base.love.emoji.EmojiData
import com.base.love.widget.CirclePageIndicator
import com.base.love.widget.EmojiSpan
import com.norrovex.entity.UserData
import com.norrovex.love.R
import com.norrovex.maincode.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmojiPanelTest {

    @Test
    fun pickingDeletingAndClosingThePanel() {
        val activity = Robolectric.buildActivity(ChatActivity::class.java,
                Intent().putExtra("targetUser", UserData(userId = 9, userName = "Rhea"))).setup().get()
        val panel = activity.findViewById<View>(R.id.flExpression)
        val box = activity.findViewById<EditText>(R.id.edMsg)

        activity.findViewById<View>(R.id.ivSelect).performClick()
        waitFor("panel open") { panel.visibility == View.VISIBLE }
        // The outer pager is expected to open at index 1, not on its first tab.
        assertEquals(1, panel.findViewById<ViewPager>(R.id.vp_expression).currentItem)
        val pages = panel.findViewById<ViewPager>(R.id.vp_iner_expression)
        assertEquals(4, pages.adapter!!.count)
        assertEquals(View.VISIBLE, panel.findViewById<CirclePageIndicator>(R.id.cp_iner_expression).visibility)

        // The first page's grid: a code goes into the box as its image and into Recently.
        val grid = pages.getChildAt(0) as GridView
        // The grid's item listener gets position 3 and id 3, and that fourth cell is expected to
        // hold the code [jx]d[/jx].
        grid.performItemClick(grid.getChildAt(3), 3, 3)
        assertEquals("[jx]d[/jx]", box.text.toString())
        // A single EmojiSpan covers the code's ten characters, so the box shows one image.
        assertEquals(1, box.text.getSpans(0, box.length(), EmojiSpan::class.java).size)
        assertEquals("[jx]d[/jx]", EmojiData.getRecentEmojis()[0])
        val recentsTab = activity.supportFragmentManager.findFragmentById(R.id.flExpression)!!
                .childFragmentManager.fragments.first { it is ExpressionRecentsFragment }
        val recents = recentsTab.view!!.findViewById<ViewPager>(R.id.vp_iner_expression).getChildAt(0) as GridView
        // Recently is redrawn later, so this waits for its first cell to show the code.
        waitFor("Recently redrawn") { (recents.getChildAt(0) as TextView).text.toString() == "[jx]d[/jx]" }

        // The delete key sends one delete to the box, which takes the whole image.
        grid.performItemClick(grid.getChildAt(20), 20, 20)
        // Position 20 follows the first 20 entries, the count the second test treats as a page's
        // codes, and is expected to be the delete cell.
        assertEquals("", box.text.toString())

        activity.findViewById<View>(R.id.ivKeyBoard).performClick()
        assertEquals(View.GONE, panel.visibility)
        activity.findViewById<View>(R.id.ivSelect).performClick()
        waitFor("panel open again") { panel.visibility == View.VISIBLE }
        // With the panel open, back is expected to close the panel, not the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun everyCodeHasItsOwnImage() {
        val codes = listOf(EmojiData.page1Codes, EmojiData.page2Codes, EmojiData.page3Codes, EmojiData.page4Codes)
                .flatMap { it.take(20) }
        assertEquals(80, codes.toSet().size)
        // 4 pages × 20 = 80 codes. A code with no mapping gives null, so two such codes would
        // share null and make the set smaller than 80.
        assertEquals(80, codes.map { EmojiData.getCodeToResource()[it] }.toSet().size)
        assertEquals(com.base.love.R.drawable.yy, EmojiData.getCodeToResource()["[jx]yy[/jx]"])
        assertNotEquals(null, EmojiData.getCodeToResource()["[jx]ah[/jx]"])
    }
}
