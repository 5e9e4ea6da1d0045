/*
 * Checks that MessageNotifier.scheduleRefresh survives a first sync with no server listening,
 * storing nothing. A second pass ten looper seconds later then fills UserList from the local
 * AppServer.
 */
package com.norrovex

import appserver.AppServer
import com.norrovex.tools.MessageNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UserSyncTest {

    @Test
    fun emptyUserListIsFilledFromTheServerAfterAFailedTry() {
        // No server yet: the sync fails, stores nothing, and must not block the next one.
        MessageNotifier.instance.scheduleRefresh()
        // Gives the failing request real time to run before waiting for queued work.
        Thread.sleep(500)
        drainBackground()
        assertEquals(emptyList<Any>(), rows("select * from UserList"))

        val server = AppServer.start(AppServer.PORT)
        try {
            // scheduleRefresh's second pass, ten seconds on.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
            // Five rows, the number of users AppServer returns for one /users request.
            waitFor("users stored") { rows("select * from UserList").size == 5 }
            val users = rows("select userId, userName, userIcon from UserList order by userId")
            assertEquals(listOf("3101", "Astrid"), users[0].take(2))
            assertTrue(users[0][2]!!.matches(Regex("http://127\\.0\\.0\\.1:8765/head/3101\\.png")))
        } finally {
            server.stop()
        }
    }
}
