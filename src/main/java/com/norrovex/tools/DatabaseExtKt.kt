/*
 * Gives any Context the single shared MyDatabaseHelper, built from the application context.
 */
package com.norrovex.tools

import android.content.Context

val Context.database: MyDatabaseHelper
    get() = MyDatabaseHelper.getInstance(applicationContext)
