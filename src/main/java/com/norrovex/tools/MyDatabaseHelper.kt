/*
 * Defines the SQLite schema of the local chat database through Anko's ManagedSQLiteOpenHelper and
 * hands out one process-wide instance. onCreate builds four tables, and onUpgrade drops three of
 * them and calls onCreate again. getInstance caches the helper built from the application context,
 * and the Context.database extension returns it.
 */
package com.norrovex.tools

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

/**
 * 数据库 Version = 1
 */
class MyDatabaseHelper(ctx : Context) : ManagedSQLiteOpenHelper(ctx, "MyDatabase", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The true flag is ifNotExists, which lets onUpgrade rerun onCreate while UserList still
        // exists without raising an error.
        db.createTable("Chat", true,
                "targetUserId" to INTEGER,
                "message" to TEXT,
                "targetUserIcon" to TEXT,
                "isSave" to INTEGER,
                "type" to INTEGER,
                "isUpload" to INTEGER,
                "bottleId" to INTEGER
        )
        db.createTable("ChatItem", true,
                "targetUserId" to INTEGER,
                "targetUserName" to TEXT,
                "message" to TEXT,
                "msgTime" to TEXT,
                "targetUserIcon" to TEXT,
                "unreadCount" to INTEGER
        )
        db.createTable("Bottle", true,
                "userId" to INTEGER,
                "userName" to TEXT,
                "message" to TEXT,
                "msgTime" to TEXT,
                "userIcon" to TEXT
        )
        db.createTable("UserList",true,
                "userId" to INTEGER,
                "userName" to TEXT,
                "message" to TEXT,
                "userIcon" to TEXT)
    }

    /**
     * Runs only when the version passed to the constructor is raised above the stored one.
     * UserList is not dropped here; onCreate then makes the dropped tables anew and keeps it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropTable("Chat",true)
        db.dropTable("ChatItem",true)
        db.dropTable("Bottle",true)
        onCreate(db)
    }

    companion object {
        private var instance: MyDatabaseHelper? = null

        /**
         * Synchronized so that concurrent first calls create only one helper.
         */
        @Synchronized
        fun getInstance(ctx : Context) : MyDatabaseHelper {
            if (instance == null) {
                // Holding the application context avoids keeping an Activity alive; the context
                // passed on any later call is ignored.
                instance = MyDatabaseHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }
}
