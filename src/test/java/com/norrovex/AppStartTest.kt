/*
 * Checks that the application starts with its static instance, screen size and language set. It
 * also checks the installed version name, and that the message1 string resolves to the same text
 * through both packages' R classes.
 */
package com.norrovex

import com.norrovex.maincode.CustomApplication
import com.norrovex.tools.ScreenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationStartsWithItsResources() {
        val app = RuntimeEnvironment.getApplication() as CustomApplication
        assertSame(app, CustomApplication.instance)
        assertTrue(ScreenUtils.screenWidth > 0)
        // Set last in onCreate: the stored language, or the device's.
        assertEquals("en", CustomApplication.language)
        assertEquals("1.0.1", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
        // Both R classes must resolve message1 to one text.
        assertEquals(app.getString(com.norrovex.love.R.string.message1), app.getString(com.base.love.R.string.message1))
    }
}
