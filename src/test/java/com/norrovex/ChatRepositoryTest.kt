/*
 * Checks ChatRepository against its database. It covers bottle messages gaining a sender on sync,
 * rows not surviving a version upgrade, pending own messages, stepping through uploaded chats, and
 * one-time reading of the user list.
 */
package com.norrovex

import com.norrovex.entity.ChatData
import com.norrovex.entity.ChatRecord
import com.norrovex.entity.MessageData
import com.norrovex.entity.UserData
import com.norrovex.maincode.CustomApplication
import com.norrovex.tools.ChatRepository
import com.norrovex.tools.database
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatRepositoryTest {

    @Test
    fun bottleMessagesGetTheirSenderOnSync() {
        ChatRepository.insertOtherBottleMessage("ahoy", 42)
        // A bottle id with no stored message answers false.
        assertEquals(false, await<Boolean>("no such bottle") { ChatRepository.syncChatRecord(ChatRecord(targetId = 9, bottleId = 41), it) })
        // One answer a call: a bottle with rows is not reported missing as well.
        val answers = java.util.concurrent.CopyOnWriteArrayList<Boolean>()
        ChatRepository.syncChatRecord(ChatRecord(targetId = 3101, bottleId = 42)) { answers.add(it) }
        drainBackground()
        assertEquals(listOf(true), answers)
        val chat = await<ArrayList<ChatData>>("chat list") { ChatRepository.getChatList(3101, it) }
        // A message from another user has type 291, and it now belongs to user 3101.
        assertEquals(listOf("ahoy" to 291), chat.map { it.message to it.type })
    }

    @Test
    fun aRaisedDatabaseVersionLeavesTheTablesInPlace() {
        ChatRepository.insertOtherMessage("before", 5)
        drainBackground()
        val helper = CustomApplication.instance.database
        // Only "after" remains once the upgrade has run, so the row stored earlier does not
        // survive it, although inserts still work.
        helper.use { helper.onUpgrade(this, 1, 2) }
        ChatRepository.insertOtherMessage("after", 5)
        assertEquals(listOf("after"), await<ArrayList<ChatData>>("chat list") { ChatRepository.getChatList(5, it) }.map { it.message })
    }

    @Test
    fun onlyOwnUnsentMessagesArePendingAndUploadedChatsAreSteppedThrough() {
        ChatRepository.insertOtherMessage("theirs", 5)
        ChatRepository.insertSelfMessage(UserData(userId = 5), "mine")
        // Only the own message counts as pending; the one from the other user is not.
        assertEquals(listOf("mine"), await<ArrayList<String>>("pending") { ChatRepository.loadPendingUploads(it) })

        for (id in listOf(5L, 6L, 7L)) {
            ChatRepository.insertSelfMessage(UserData(userId = id), "to $id")
            ChatRepository.markChatUploaded(id)
        }
        drainBackground()
        // Type 290 is an own message, and after markChatUploaded none of them is left unsent.
        assertEquals(listOf(listOf("0")), rows("select count(*) from Chat where isUpload = 0 and type = 290"))
        // One chat a call, in table order; past the last one the index starts over with no answer.
        val steps = (1..3).map { await<Int>("next chat") { f -> ChatRepository.loadNextChatIndex(f) } }
        assertEquals(listOf(5, 6, 7), steps)
        val pastTheLast = ArrayList<Int>()
        ChatRepository.loadNextChatIndex { pastTheLast.add(it) }
        drainBackground()
        assertEquals(emptyList<Int>(), pastTheLast)
        assertEquals(5, await<Int>("first again") { ChatRepository.loadNextChatIndex(it) })
    }

    @Test
    fun usersComeOutOnceAndABrokenListIsIgnored() {
        ChatRepository.importUserList("{not json")
        ChatRepository.importUserList("""{"code":0,"data":[{"id":8,"nickname":"Ilse","content":"hey","headPicture":"h.png"}]}""")
        // The broken text is skipped without an error, and the valid list yields its one user as a
        // message of type 291.
        val first = await<MessageData>("first user") { ChatRepository.getFirstUser(it) }
        assertEquals(listOf(8L, "Ilse", "hey", "h.png", 291), with(first) { listOf(targetUserId, targetUserName, message, targetUserIcon, type) })
        drainBackground()
        // The table is empty once its only user has been read, so a user comes out once.
        assertEquals(listOf(listOf("0")), rows("select count(*) from UserList"))
    }
}
