package com.norrovex.tools

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrovex.entity.BaseResponse
import com.norrovex.entity.ChatData
import com.norrovex.entity.ChatRecord
import com.norrovex.entity.MessageData
import com.norrovex.entity.MessageEntity
import com.norrovex.entity.UserData
import com.norrovex.entity.UserInfo
import com.norrovex.love.R
import com.norrovex.maincode.CustomApplication
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// Message types: 290 is a message sent by the user, 291 one from the other side.
object ChatRepository {
    /**
     * Every public method returns at once and does its database work in an Anko doAsync task.
     * Results come back through callbacks: some are posted with uiThread, and the others run on
     * the worker thread.
     */
    private val application: CustomApplication = CustomApplication.instance

    /**
     * If parsing or the cast throws, the error is swallowed and nothing is stored. A null data
     * field passes through as null and saveUserList writes nothing.
     */
    fun importUserList(json: String) {
        try {
            // Gson builds a List field as an ArrayList, which is what lets the cast below succeed.
            val data =
                Gson().fromJson<BaseResponse<List<UserInfo>>>(json, UserListTypeToken().type).data
            saveUserList(data as ArrayList<UserInfo>?)
        } catch (e: Exception) {
        }
    }

    /**
     * Writes one plain insert per user and does no duplicate check here. getFirstUser reads the
     * row back by position: column 0 is the id, then name, message and icon.
     */
    private fun saveUserList(userInfos: ArrayList<UserInfo>?) {
        doAsync {
            if (userInfos != null) {
                CustomApplication.instance.database.use {
                    userInfos.forEach {
                        insert("UserList",
                            "userId" to it.id,
                            "userName" to it.nickname,
                            "message" to it.content,
                            "userIcon" to it.headPicture
                        )
                    }
                }
            }
        }
    }

    /**
     * This runs as its own background task, so it may still be pending when the caller's callback
     * runs.
     */
    private fun deleteUserListById(id: Long) {
        doAsync {
            application.database.use {
                val count = delete("UserList", "userId = {userID}", "userID" to id)
                LogUtils.d("deleteUserListById", count)
            }
        }
    }

    /**
     * A count() query always returns exactly one row, so the callback always fires, on the worker
     * thread.
     */
    fun countUserList(func: (Int) -> Unit) {
        doAsync {
            application.database.use {
                val cursor = rawQuery("select count(userId) as count from UserList", arrayOf())
                if (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    func(count)
                }
                cursor.close()
            }
        }
    }

    /**
     * Each call steps to the next row, one per targetUserId among uploaded chats, and keeps its
     * place in "chat_last_index" between calls.
     */
    fun loadNextChatIndex(func: (Int) -> Unit) {
        doAsync {
            application.database.use {
                val cursor =
                    rawQuery("select * from Chat where isUpload = 1 GROUP BY targetUserId", arrayOf())
                var index =
                    application.getSharedPreferences("appData", Context.MODE_PRIVATE).getInt("chat_last_index", 0)
                LogUtils.i("cursor.count and index", "${cursor.count}and ${index}")
                when {
                    (cursor.count == 1) && (index < cursor.count) -> {
                        // A fresh cursor sits at -1, so move(n) lands on row n-1 and the stored
                        // index is the 1-based number of the row just returned. With three groups,
                        // successive calls return rows 0, 1 and 2 and store 1, 2 and 3. The fourth
                        // call reaches else, resets the index to 0 and gives no callback.
                        if (cursor.move(++index)) {
                            application.getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                                .putInt("chat_last_index", index).apply()
                            // Column 0 is the one getChatList reads as the target id.
                            func(cursor.getInt(0))
                        }
                    }
                    (cursor.count > 1) && (cursor.count > index) -> {
                        if (cursor.move(++index)) {
                            application.getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                                .putInt("chat_last_index", index).apply()
                            func(cursor.getInt(0))
                        }
                    }
                    else -> application.getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                        .putInt("chat_last_index", 0).apply()
                }
                cursor.close()
            }
        }
    }

    fun getUnreadCount(func: (Int) -> Unit) {
        doAsync {
            application.database.use {
                // SUM over an empty table yields NULL rather than a row-less result.
                val cursor = rawQuery("select sum(unreadCount) as count from ChatItem", arrayOf())
                if (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    uiThread { func(count) }
                }
                cursor.close()
            }
        }
    }


    /**
     * Turns the first UserList row into an incoming (291) message stamped with the current time,
     * then removes that user. The removal is a separate async task, so a call made right after may
     * still see the same row.
     */
    fun getFirstUser(func: (MessageData) -> Unit) {
        doAsync {
            application.database.use {

                select("UserList").exec {
                    if (moveToFirst()) {
                        val data = MessageData()
                        data.targetUserId = getInt(0).toLong()
                        data.targetUserName = getString(1)
                        data.message = getString(2)
                        data.targetUserIcon = getString(3)
                        data.msgTime = System.currentTimeMillis()
                        data.type = 291
                        deleteUserListById(data.targetUserId)
                        func(data)
                    }
                }
            }
        }
    }

    /**
     * The bottle gets the current time, not the message's own msgTime. Its user is dropped from
     * UserList so getFirstUser does not offer it again.
     */
    fun saveBottle(messageData: MessageData, func: (MessageData) -> Unit = {}) {
        doAsync {
            application.database.use {
                insert("Bottle",
                    "userId" to messageData.targetUserId,
                    "userName" to messageData.targetUserName,
                    "message" to messageData.message,
                    "msgTime" to System.currentTimeMillis(),
                    "userIcon" to messageData.targetUserIcon
                )
                deleteUserListById(messageData.targetUserId)
                uiThread { func(messageData) }
            }
        }
    }

    /**
     * Stored as incoming (291) and linked by bottleId. isUpload is left to the column default.
     */
    fun insertChatMessage(id: Int = 0, messageData: MessageData) {
        doAsync {
            application.database.use {
                insert("Chat",
                    "targetUserId" to messageData.targetUserId,
                    "message" to messageData.message,
                    "targetUserIcon" to messageData.targetUserIcon,
                    "isSave" to 1,
                    "type" to 291,
                    "bottleId" to messageData.bottleId
                )
            }
        }
    }

    /**
     * Own messages start with isUpload 0, which keeps them in loadPendingUploads until
     * markChatUploaded sets the flag.
     */
    fun insertSelfMessage(user: UserData, msg: String) {
        doAsync {
            application.database.use {
                insert("Chat",
                    "targetUserId" to user.userId,
                    "message" to msg,
                    "targetUserIcon" to user.userIcon,
                    "isSave" to 1,
                    "type" to 290,
                    "isUpload" to 0
                )
            }
        }
    }

    /**
     * Finds Chat rows saved under this bottle id. Rows written by insertOtherBottleMessage carry
     * no targetUserId until this update sets one. Callbacks run on the worker thread.
     */
    fun syncChatRecord(chatRecord: ChatRecord, func: (Boolean) -> Unit) {
        doAsync {
            application.database.use {
                select("Chat").whereArgs(
                    "bottleId= {bottleId}",
                    "bottleId" to chatRecord.bottleId
                ).exec {
                    if (moveToNext()) {
                        // After this, getChatList, which filters by targetUserId, finds the
                        // bottle's messages under the real user id.
                        update("Chat", "targetUserId" to chatRecord.targetId)
                            .whereArgs("bottleId= {bottleId}", "bottleId" to chatRecord.bottleId)
                            .exec()
                        func(true)
                        chatRecord.chat.forEach {
                            select("Chat").whereArgs(
                                "bottleId= {bottleId}",
                                "bottleId" to chatRecord.bottleId
                            ).exec {
                                if (!moveToNext()) {
                                    insert("Chat",
                                        "targetUserId" to chatRecord.targetId,
                                        "message" to it,
                                        "targetUserIcon" to chatRecord.headPicture,
                                        "isSave" to 1,
                                        "type" to 291,
                                        "isUpload" to 0
                                    )
                                }
                            }
                        }
                    } else {
                        func(false)
                    }
                }
            }
        }
    }

    /**
     * The icon is stored empty. The type is 291, so loadPendingUploads (which wants 290) never
     * returns these rows even with isUpload 0.
     */
    fun insertOtherMessage(msg: String, id: Long) {
        doAsync {
            application.database.use {
                insert("Chat",
                    "targetUserId" to id,
                    "message" to msg,
                    "targetUserIcon" to "",
                    "isSave" to 1,
                    "type" to 291,
                    "isUpload" to 0
                )
            }
        }
    }

    /**
     * Only bottleId links this message to a sender until syncChatRecord fills in targetUserId.
     */
    fun insertOtherBottleMessage(msg: String, id: Int) {
        doAsync {
            application.database.use {
                insert("Chat",
                    "message" to msg,
                    "targetUserIcon" to "",
                    "isSave" to 1,
                    "type" to 291,
                    "isUpload" to 0,
                    "bottleId" to id
                )
            }
        }
    }

    /**
     * Always inserts and starts unreadCount at 1. When a row already exists, checkChatItemExists
     * and updateChatItem cover that case.
     */
    fun saveChatItem(messageData: MessageData, func: () -> Unit = {}) {
        doAsync {
            application.database.use {
                insert("ChatItem",
                    "targetUserId" to messageData.targetUserId,
                    "targetUserName" to messageData.targetUserName,
                    "message" to messageData.message,
                    "msgTime" to System.currentTimeMillis(),
                    "targetUserIcon" to messageData.targetUserIcon,
                    "unreadCount" to 1
                )
                uiThread { func() }
            }
        }
    }

    /**
     * Columns are read by position: 0 target id, 1 message, 2 icon, 4 type, 6 bottleId. An empty
     * result still delivers an empty list on the UI thread.
     */
    fun getChatList(userId: Long, func: (ArrayList<ChatData>) -> Unit) {
        doAsync {
            application.database.use {
                select("Chat").whereArgs(
                    "targetUserId = {targetUserId}",
                    "targetUserId" to userId
                ).exec {
                    val data = ArrayList<ChatData>()
                    if (moveToFirst()) {
                        do {
                            val chatData = ChatData()
                            // Own messages get a fixed marker string instead of the stored icon.
                            // Any type other than 290 is treated as 291.
                            if (getInt(4) == 290) {
                                chatData.type = 290
                                chatData.headUrl = "自己"
                            } else {
                                chatData.type = 291
                                chatData.headUrl = getString(2)
                            }
                            chatData.targetId = getInt(0)
                            chatData.message = getString(1)
                            chatData.bottleId = getInt(6)
                            data.add(chatData)
                        } while (moveToNext())
                    }
                    uiThread { func(data) }
                }
            }
        }
    }


    /**
     * Overwrites message, unreadCount and msgTime with the values passed in, so the caller
     * computes the new unread count. Every row for the targetUserId is changed.
     */
    fun updateChatItem(messageData: MessageData, func: () -> Unit = {}) {
        doAsync {
            application.database.use {
                update("ChatItem",
                    "message" to messageData.message,
                    "unreadCount" to messageData.unreadCount,
                    "msgTime" to messageData.msgTime
                )
                    .whereArgs(
                        "targetUserId = {targetUserId}",
                        "targetUserId" to messageData.targetUserId
                    ).exec()
                uiThread { func() }
            }
        }
    }

    /**
     * Column 5 is unreadCount, the same position loadChatItems uses. With no match the result is
     * (false, 0). Runs on the worker thread.
     */
    fun checkChatItemExists(id: Long, func: (Boolean, Int) -> Unit) {
        doAsync {
            application.database.use {
                select("ChatItem").whereArgs("targetUserId = {targetUserId}", "targetUserId" to id).exec {
                    if (moveToFirst()) {
                        val count = getInt(5)
                        func(true, count)
                    } else {
                        func(false, 0)
                    }
                }
            }
        }
    }

    /**
     * The callback fires once per bottle, each posted to the UI thread. It never fires when the
     * table is empty.
     */
    fun loadBottles(func: (MessageData) -> Unit) {
        doAsync {
            application.database.use {
                select("Bottle").exec {
                    if (moveToFirst()) {
                        do {
                            val bottle = MessageData()
                            bottle.targetUserId = getInt(0).toLong()
                            bottle.targetUserName = getString(1)
                            bottle.message = getString(2)
                            bottle.msgTime = getLong(3)
                            bottle.targetUserIcon = getString(4)
                            uiThread { func(bottle) }
                        } while (moveToNext())
                    }
                }
            }
        }
    }


    /**
     * Removes every Bottle row with this userId.
     */
    fun deleteBottle(id: Long) {
        doAsync {
            application.database.use {
                val count = delete("Bottle", "userId = {userID}", "userID" to id)
                LogUtils.d("deleteBottleById", count)
            }
        }
    }

    /**
     * Rows come newest first. With an empty table the callback is never called.
     */
    fun loadChatItems(func: (ArrayList<MessageEntity>) -> Unit) {
        doAsync {
            application.database.use {
                val data = ArrayList<MessageEntity>()
                select("ChatItem").orderBy("msgTime", SqlOrderDirection.DESC).exec {
                    if (moveToFirst()) {
                        do {
                            val targetUserId = getInt(0).toLong()
                            val targetUserName = getString(1)
                            val message = getString(2)
                            val msgTime =getLong(3)
                            val targetUserIcon = getString(4)
                            val unreadCount = getInt(5)

                            val messageData = MessageData(
                                targetUserId,
                                targetUserName,
                                targetUserIcon,
                                message,
                                msgTime,
                                unreadCount
                            )
                            val messageEntity = MessageEntity(messageData)
                            data.add(messageEntity)
                            // position is the cursor row, so an extra MessageEntity(true) follows
                            // rows 2, 6, 10 and so on. With 7 rows the list holds 9 entries: rows
                            // 0–2, the extra, rows 3–6, and another extra.
                            if (position % 4 == 2) {
                                data.add(MessageEntity(true))
                            }
                        } while (moveToNext())
                        uiThread { func(data) }
                    }
                }
            }
        }
    }

    /**
     * Collects only the message text of own messages not yet uploaded, without target ids. No
     * callback fires when there are none. Runs on the worker thread.
     */
    fun loadPendingUploads(func: (ArrayList<String>) -> Unit) {
        doAsync {
            application.database.use {
                val data = ArrayList<String>()
                select("Chat").whereArgs(
                    "isUpload = {upType} and type = {type}",
                    "upType" to 0,
                    "type" to 290
                ).exec {
                    if (moveToFirst()) {
                        do {
                            data.add(getString(1))
                        } while (moveToNext())
                        func(data)
                    }
                }
            }
        }
    }

    /**
     * Flags every own message to this user. Once set, the user counts among loadNextChatIndex's
     * groups.
     */
    fun markChatUploaded(id: Long) {
        doAsync {
            application.database.use {
                update("Chat", "isUpload" to 1)
                    .whereArgs("targetUserId = {id} and type = {type}",
                        "id" to id,
                        "type" to 290
                    )
                    .exec()
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic arguments at runtime, so Gson can build
     * BaseResponse<List<UserInfo>>.
     */
    class UserListTypeToken : TypeToken<BaseResponse<List<UserInfo>>>()




    /**
     * Each bottle goes through saveBottle, which also deletes its id from UserList. None of these
     * ids appear in seedUsers. The texts come from string resources, so they follow the device
     * locale.
     */
    fun seedBottles() {
        val bottle = MessageData(
            targetUserId = 2429L,
            targetUserName = "Lysa",
            targetUserIcon = "http://cdn.example/bottle/7/46a19e4d-5985-4b74-bc9a-949be0656754.jpg",
            message = CustomApplication.instance.getString(R.string.message1)
        )
        val bottle1 = MessageData(
            targetUserId = 2428L,
            targetUserName = "Verena",
            targetUserIcon = "http://cdn.example/bottle/7/0c670f27-aa00-4269-9a6c-720382e6ca84.jpg",
            message = CustomApplication.instance.getString(R.string.message2)
        )
        val bottle2 = MessageData(
            targetUserId = 2427L,
            targetUserName = "Odile",
            targetUserIcon = "http://cdn.example/bottle/7/d6d0f7fc-4387-4abd-80fe-0715f27eec78.jpg",
            message = CustomApplication.instance.getString(R.string.message3)
        )
        val bottle3 = MessageData(
            targetUserId = 2426L,
            targetUserName = "Brisa",
            targetUserIcon = "http://cdn.example/bottle/7/0595d45e-4b9e-4536-bdc5-cf2e3659d979.jpg",
            message = CustomApplication.instance.getString(R.string.message4)
        )
        val bottle4 = MessageData(
            targetUserId = 2422L,
            targetUserName = "Tamsin",
            targetUserIcon = "http://cdn.example/bottle/7/e29dbc18-a544-4640-ad58-2569e957923b.jpg",
            message = CustomApplication.instance.getString(R.string.message5)
        )

        /**
         * Each call starts its own background task.
         */
        listOf(bottle, bottle1, bottle2, bottle3, bottle4).forEach { saveBottle(it) }
    }

    /**
     * All ten users go into a single saveUserList task.
     */
    fun seedUsers() {
        val user1 = UserInfo(
            id = 2401L,
            nickname = "Ilvie",
            content = CustomApplication.instance.getString(R.string.message6),
            headPicture = "http://cdn.example/bottle/6/ca8703ee-49e6-4a92-9d4b-3e614fdc09a0.jpg"
        )
        val user2 = UserInfo(
            id = 2398L,
            nickname = "Rhea",
            content = CustomApplication.instance.getString(R.string.message7),
            headPicture = "http://cdn.example/bottle/6/83701ee7-0312-4e82-9418-f4892cb9c11d.jpg"
        )
        val user3 = UserInfo(
            id = 2394L,
            nickname = "Maelle",
            content = CustomApplication.instance.getString(R.string.message8),
            headPicture = "http://cdn.example/bottle/6/b301a851-e13b-4711-9a4b-d6f4daadb550.jpg"
        )
        val user4 = UserInfo(
            id = 2389L,
            nickname = "Saskia",
            content = CustomApplication.instance.getString(R.string.message9),
            headPicture = "http://cdn.example/bottle/6/5656b7e3-13a7-4d0a-b734-3fde60f7c3a5.jpg"
        )
        val user5 = UserInfo(
            id = 2385L,
            nickname = "Noemi",
            content = CustomApplication.instance.getString(R.string.message10),
            headPicture = "http://cdn.example/bottle/6/820fd442-3289-4455-a3d9-39075c10ca4d.jpg"
        )
        val user6 = UserInfo(
            id = 2380L,
            nickname = "Elowen",
            content = CustomApplication.instance.getString(R.string.message11),
            headPicture = "http://cdn.example/bottle/6/cec2acf2-d919-405e-b830-bd97518b4d9d.jpg"
        )
        val user7 = UserInfo(
            id = 2410L,
            nickname = "Carys",
            content = CustomApplication.instance.getString(R.string.message12),
            headPicture = "http://cdn.example/bottle/7/6d076971-6150-4f4d-a5c5-6168e77b290c.jpg"
        )
        val user8 = UserInfo(
            id = 2408L,
            nickname = "Linnea",
            content = CustomApplication.instance.getString(R.string.message13),
            headPicture = "http://cdn.example/bottle/7/c386d305-ccc4-4b01-bb7e-d65dd5897eed.jpg"
        )
        val user9 = UserInfo(
            id = 2411L,
            nickname = "Ysolde",
            content = CustomApplication.instance.getString(R.string.message14),
            headPicture = "http://cdn.example/bottle/7/e8fa2213-62d0-41cc-b758-28214cccc8d7.jpg"
        )
        val user10 = UserInfo(
            id = 2379L,
            nickname = "Marit Elsa",
            content = CustomApplication.instance.getString(R.string.message15),
            headPicture = "http://cdn.example/bottle/6/8e29c395-45a4-43e2-afd4-e57531eba985.jpg"
        )

        saveUserList(
            arrayListOf(
                user1, user2, user3, user4, user5,
                user6, user7, user8, user9, user10
            )
        )
    }

    fun resetUserList() {
        doAsync {
            CustomApplication.instance.database.use {
                delete("UserList")
            }
            // This runs inside the same background task after the delete has finished, so the
            // fresh rows cannot be wiped by it.
            seedUsers()
        }
    }


}
