package com.norrovex

import android.os.Looper
import com.norrovex.maincode.CustomApplication
import com.norrovex.tools.database
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock moving on by step every 20 ms, until cond holds, while the
 * app's background work goes on in its own thread.
 */
fun waitFor(what: String, timeoutMs: Long = 10000, step: Duration = Duration.ofMillis(20), cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Calls a callback API and waits for its first answer. */
fun <T> await(what: String, call: ((T) -> Unit) -> Unit): T {
    val answers = java.util.concurrent.CopyOnWriteArrayList<T>()
    call { answers.add(it) }
    waitFor(what) { answers.isNotEmpty() }
    return answers[0]
}

/** The rows of a query on the app's database, each column as text. */
fun rows(sql: String, vararg args: String): List<List<String?>> =
    CustomApplication.instance.database.use {
        rawQuery(sql, args).use { c ->
            val result = ArrayList<List<String?>>()
            while (c.moveToNext()) result.add((0 until c.columnCount).map { c.getString(it) })
            result
        }
    }

/** Waits until the background thread has run everything queued before this call. */
fun drainBackground() {
    var done = false
    com.norrovex.tools.ChatRepository.countUserList { done = true }
    waitFor("background work") { done }
}
