/*
 * Feeds messages from the chat repository to the app on timers. Creating the singleton posts a
 * self-repeating task on the main looper every one or two minutes, and scheduleRefresh triggers
 * delivery on demand. Each delivery may first sync users when few remain. It then takes the
 * repository's first user and either saves it as a bottle for the new-message listener or turns it
 * into a chat message with a downloaded icon, a chat-list update and a broadcast. The busy flag
 * links the two paths, so timer deliveries alternate between bottle and chat message.
 */
package com.norrovex.tools

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.norrovex.entity.MessageData
import com.norrovex.entity.MessageEntity
import com.norrovex.entity.UserData
import com.norrovex.maincode.CustomApplication
import com.norrovex.maincode.MainCodeUtils
import org.jetbrains.anko.doAsync
import java.io.File

/**
 * 消息通知中心
 */
class MessageNotifier {

  companion object {
    val instance by lazy { MessageNotifier() }
    private val mainHandler = Handler(Looper.getMainLooper())
  }

  /**
   * Each listener slot holds one callback; setting it again replaces the previous one.
   */
  private var newMessageListener: ((MessageData) -> Unit)? = null
  private var unreadCountListener: ((Int) -> Unit)? = null

  fun setNewMessageListener(listener: (MessageData) -> Unit) {
    newMessageListener = listener
  }

  fun setUnreadCountListener(listener: (Int) -> Unit) {
    unreadCountListener = listener
  }

  private var syncing: Boolean = false
  /**
   * Set after a bottle is delivered, so the next timer delivery sends a chat message and clears
   * the flag.
   */
  var busy: Boolean = false
  private val application = CustomApplication.instance

  fun notifyUnreadCount() {
    ChatRepository.getUnreadCount {
      unreadCountListener?.invoke(it)
    }
  }

  init {
    // Runs on first access to instance, so the repeating timer starts as soon as the singleton is
    // created.
    scheduleStartup()
  }

  /**
   * 新消息刷新
   */
  fun scheduleRefresh() {
    // Delivers one bottle now and another after 10 seconds.
    deliverNextMessage(true)
    mainHandler.postDelayed({
      deliverNextMessage(true)
    }, 10000)
  }


  private fun deliverNextMessage(isAdd: Boolean) {
    // 用户数量不足时同步一次
    ChatRepository.countUserList {
      // The syncing flag keeps overlapping deliveries from starting a second user sync while one
      // is pending.
      if (it <= 3 && !syncing) {
        syncing = true
        MainCodeUtils.syncUsers { json, oldTime ->
          ChatRepository.importUserList(json)
          syncing = false
        }
      }
    }

    // 获取第一条通告信息
    ChatRepository.getFirstUser {
      if (isAdd) {
        busy = isAdd
        dispatchNewMessage(it)
      } else {
        dispatchUpdateMessage(it)
      }
    }

  }


  // 开始运行
  private fun scheduleStartup() {
    // parity is 0 or 1, giving a delay of 60000 or 120000 ms.
    val parity = System.currentTimeMillis() % 2
    val delay = (1 + parity) * 60 * 1000
    mainHandler.postDelayed({
      deliverNextMessage(false)
      // Re-posting from inside the task keeps the loop running for the life of the process.
      scheduleStartup()
      LogUtils.i("postDelayed", "执行了")
    }, delay)
  }

  private fun dispatchNewMessage(data: MessageData) {
    doAsync {
      ChatRepository.saveBottle(data) {
        LogUtils.i("postDelayed", "新瓶子")
        newMessageListener?.invoke(data)
      }
    }
  }

  private fun dispatchUpdateMessage(data: MessageData) {
    doAsync {
      try {
        if (!busy) {
          ChatRepository.saveBottle(data) {
            LogUtils.i("postDelayed", "新瓶子")
            newMessageListener?.invoke(data)
            busy = true
          }
        } else {
          busy = false
          LogUtils.i("postDelayed", "新消息")
          // get() blocks until the download finishes, which is why this runs inside doAsync.
          val targetUrl = Glide.with(application)
              .asFile()
              .load(data.targetUserIcon)
              .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
              .get()
          // A cached file whose path contains ".0" is renamed with ".jpg" instead; if the rename
          // fails, the original path is kept.
          if (targetUrl.renameTo(File(targetUrl.path.replace(".0", ".jpg")))) {
            data.targetUserIcon = targetUrl.path.replace(".0", ".jpg")
          } else {
            data.targetUserIcon = targetUrl.path
          }
          ChatRepository.insertChatMessage(messageData = data)
          ChatRepository.checkChatItemExists(data.targetUserId) { isDone, count ->
            // 检测是否首次接收到该用户    true:有聊天记录
            if (isDone) {
              data.msgTime = System.currentTimeMillis()
              // With 2 messages already unread, the item is updated with 3.
              data.unreadCount = count + 1
              ChatRepository.updateChatItem(data) {
                val intent = Intent()
                val userData = UserData().apply {
                  this.updateMsg = data.message
                  this.userId = data.targetUserId
                  this.msgTime = System.currentTimeMillis()
                }
                intent.action = "newMessage"
                intent.putExtra("targetUser", userData)
                intent.putExtra("push", 10)
                application.sendBroadcast(intent)
                notifyUnreadCount()
              }
            } else {
              ChatRepository.saveChatItem(data) {
                val intent = Intent("NewMessage")
                data.unreadCount += 1
                intent.putExtra("userDATA", MessageEntity(data))
                application.sendBroadcast(intent)
                notifyUnreadCount()
              }
            }
          }
        }
      } catch (e: Exception) {
        // Any failure, such as a failed icon download, is only logged and the message is not
        // delivered.
        LogUtils.e("postDelayed", "error ----> ${e.message}")
      }
    }
  }
}
