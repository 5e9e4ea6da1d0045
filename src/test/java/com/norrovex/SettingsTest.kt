/*
 * Checks DescriptionActivity's version text and language dialog. With language_which stored as 2,
 * the dialog is expected to open checked on item 2. Picking item 1 is expected to store language
 * "de" and index 1, set isLanguageChanged, re-seed UserList with ten users and recreate the screen
 * in German, whose back button then finishes it.
 */
package com.norrovex

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.norrovex.love.R
import com.norrovex.maincode.CustomApplication
import com.norrovex.maincode.DescriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun versionAndLanguageChoice() {
        val prefs = CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE)
        prefs.edit().putInt("language_which", 2).apply()
        val controller = Robolectric.buildActivity(DescriptionActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("1.0.1", activity.findViewById<TextView>(R.id.tvVersion).text.toString())

        activity.findViewById<View>(R.id.ivLanguage).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(2, list.checkedItemPosition)
        list.performItemClick(list.getChildAt(1), 1, 1)

        // The ten UserList rows appear later, so they are awaited before the stored values are
        // read.
        waitFor("users re-seeded") { rows("select * from UserList").size == 10 }
        assertEquals("de", prefs.getString("language", ""))
        assertEquals(1, prefs.getInt("language_which", 0))
        assertTrue(CustomApplication.isLanguageChanged)
        // After recreation the controller holds the new activity, so get() gives a different
        // instance.
        val recreated = controller.get()
        assertNotSame(activity, recreated)
        assertEquals("de", recreated.resources.configuration.locales[0].language)

        recreated.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(recreated.isFinishing)
    }
}
