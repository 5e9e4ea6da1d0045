/*
 * Thin wrappers over android.util.Log. Here print and i log at info level, log and d at debug, and
 * e at error.
 */
package com.norrovex.tools

import android.util.Log

object LogUtils {

    fun print(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * A null msg is logged as the text "null".
     */
    fun d(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
