package com.norrovex.tools

import android.content.Context

/**
 * Passes applicationContext so the singleton never holds an Activity.
 */
fun Context.getDatabase(): MyDatabaseHelper {
    return MyDatabaseHelper.getInstance(applicationContext)
}
