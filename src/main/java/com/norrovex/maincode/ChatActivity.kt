/*
 * A chat screen with one target user. It reads that user from the launching intent, loads the
 * saved history through ChatRepository into a ChatAdapter, and lets the user send text or insert
 * emoji. The soft keyboard and the emoji panel replace each other, tracked by expressionShown.
 * When the soft keyboard appears, KeyboardLayoutListener hides the panel. In onStop, if a message
 * was sent or the user had new messages, the last message updates the chat list item and a
 * "newMessage" broadcast goes out. If a message was sent, pending uploads are sent, and the screen
 * closes only when the upload reports success.
 */
package com.norrovex.maincode

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.base.love.ExpressionGridFragment
import com.base.love.ExpressionShowFragment
import com.base.love.emoji.EmojiUtils
import com.google.gson.Gson
import com.norrovex.entity.ChatData
import com.norrovex.entity.MessageData
import com.norrovex.entity.UploadData
import com.norrovex.entity.UserData
import com.norrovex.tools.ChatRepository
import com.norrovex.tools.LocaleUtils
import kotlinx.android.synthetic.main.activity_chat.*
import java.util.Locale

/**
 * 说明:     消息页
 */
class ChatActivity : AppCompatActivity(), ExpressionGridFragment.ExpressionDeleteListener, ExpressionGridFragment.EmojiSelectListener {

    /**
     * Set by appendMessage and read in onStop to decide whether the chat list must be updated and
     * pending messages uploaded.
     */
    private var messageSent: Boolean = false
    private lateinit var inputManager: InputMethodManager
    private var keyBoardShown: Boolean = false
    /**
     * True while the emoji panel is visible. The ivSelect click flips it, while the keyboard
     * button, the keyboard listener and the back key set it back to false.
     */
    private var expressionShown: Boolean = false
    private lateinit var softKeyBoardListener: KeyboardLayoutListener

    //展示聊天记录列表adapter
    private lateinit var adapter: ChatAdapter
    //聊天记录列表
    private val messages = ArrayList<ChatData>()
    //目标用户
    private lateinit var targetUser: UserData

    private val expressionShowFragment: ExpressionShowFragment by lazy { ExpressionShowFragment.newInstance() }

    companion object {
        /**
         * Shared by every instance and overwritten with the icon of each chat opened, so code
         * elsewhere can read it without an activity reference.
         */
        var userIcon = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        ivBack.setOnClickListener { finish() }

        // The non-null cast throws if the extra is missing or is not a UserData, so callers must
        // always supply one under "targetUser".
        targetUser = intent.getSerializableExtra("targetUser") as UserData
        userIcon = targetUser.userIcon

        edMsg.isFocusable = true
        edMsg.isFocusableInTouchMode = true
        edMsg.requestFocus()

        tvName.text = targetUser.userName

        if (!expressionShowFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.flExpression, ExpressionShowFragment.newInstance())
                    .commit()
        }

        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        addSoftKeyBoardListener(llMsg, llEditMsg)

        rclChat.layoutManager = LinearLayoutManager(this)
        adapter = ChatAdapter(messages)
        rclChat.adapter = adapter

        initExpressionButtons()
        initSendButton()
        initChatData()
    }

    private fun initExpressionButtons() {
        ivSelect.setOnClickListener {
            if (!expressionShown) {
                // The hide request below runs at once, but the panel swap waits 100 ms. The
                // keyboard therefore starts closing before the panel appears.
                ivSelect.postDelayed({
                    flExpression.visibility = View.VISIBLE
                    ivSelect.visibility = View.GONE
                    ivKeyBoard.visibility = View.VISIBLE
                    rclChat.scrollToPosition(adapter.itemCount - 1)
                }, 100)
                inputManager.hideSoftInputFromWindow(edMsg.windowToken, 0)
            } else {
                flExpression.visibility = View.GONE
                ivSelect.visibility = View.VISIBLE
                ivKeyBoard.visibility = View.GONE
                inputManager.showSoftInput(edMsg, InputMethodManager.SHOW_FORCED)
                rclChat.scrollToPosition(adapter.itemCount - 1)
            }
            // Toggled after either branch so the next click takes the opposite path.
            expressionShown = !expressionShown
        }
        ivKeyBoard.setOnClickListener {
            flExpression.visibility = View.GONE
            ivSelect.visibility = View.VISIBLE
            ivKeyBoard.visibility = View.GONE
            inputManager.showSoftInput(edMsg, InputMethodManager.SHOW_FORCED)
            expressionShown = false
            rclChat.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun initSendButton() {
        ivSendMsg.setOnClickListener {
            val msg = edMsg.text
            // The text is copied with toString before setText("") clears the same Editable.
            if (msg.isNotEmpty()) {
                appendMessage(msg.toString())

                // Stored apart from the in-memory append above, so the list and the repository
                // each get their own copy of the message.
                ChatRepository.insertSelfMessage(targetUser, msg.toString())

                edMsg.setText("")
            }
        }
    }

    /**
     * 初始化当前聊天列表
     */
    private fun initChatData() {
        ChatRepository.getChatList(targetUser.userId) {
            adapter.notifyDataSetChanged()
            adapter.setNewData(it)
            //滑动到底部
            rclChat.scrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun appendMessage(message: String) {
        // The new outgoing message is stamped with the current time and the target's bottleId.
        adapter.data.add(ChatData(type = 290, message = message,
                msgTime = System.currentTimeMillis(), bottleId = targetUser.bottleId))
        adapter.notifyDataSetChanged()
        rclChat.scrollToPosition(adapter.itemCount - 1)
        messageSent = true
    }

    private fun removeSoftKeyBoardListener(rootLayout: View) {
        rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(softKeyBoardListener)
    }

    private fun addSoftKeyBoardListener(rootLayout: View, editLayout: View) {
        // Only the shown state is handled: a closing keyboard leaves the panel and the buttons as
        // they are.
        softKeyBoardListener = KeyboardLayoutListener(rootLayout, editLayout, tempView) { isShowKeyboard ->
            Log.d("onKeyBoardListener", "call")
            if (isShowKeyboard) {
                flExpression.visibility = View.GONE
                ivSelect.visibility = View.VISIBLE
                ivKeyBoard.visibility = View.GONE
                expressionShown = false
                keyBoardShown = isShowKeyboard
                rclChat.scrollToPosition(adapter.itemCount - 1)
            }
        }
        // Registered on llMsg, and onDestroy removes it from that same view.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(softKeyBoardListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeSoftKeyBoardListener(llMsg)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the panel is open, back only closes it and returns true, so the activity stays
        // open. Otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && expressionShown) {
            expressionShown = false
            flExpression.visibility = View.GONE
            ivSelect.visibility = View.VISIBLE
            ivKeyBoard.visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()

        //如果没有发送消息并且目标用户没有新消息，那么就直接退出
        if (!messageSent && !targetUser.isNewMsg) {
            finish()
            return
        }

        // With no messages at all, the screen just closes.
        if (adapter.data.isNotEmpty()) {
            val last = adapter.data[adapter.data.size - 1]
            //更新消息列表
            updateMessageText(last)
            if (messageSent) {
                ChatRepository.loadPendingUploads {
                    // A bottleId of 0 or less becomes null, and Gson by default leaves null fields
                    // out of the JSON.
                    val bottleId = if (targetUser.bottleId > 0) targetUser.bottleId else null
                    val uploadData = UploadData(CustomApplication.instance.userId, targetUser.userId, it, bottleId)
                    val json = Gson().toJson(uploadData)
                    // The result is ignored. On failure nothing is marked uploaded and finish is
                    // not called.
                    ChatUploader.upload(json) { result, status ->
                        if (status) {
                            ChatRepository.markChatUploaded(targetUser.userId)
                            finish()
                        }
                    }
                }
            }
        } else {
            finish()
        }
    }

    private fun updateMessageText(last: ChatData) {
        // unreadCount 0 marks this chat as read in the list item.
        val messageData = MessageData()
        messageData.targetUserId = targetUser.userId
        messageData.msgTime = last.msgTime
        messageData.message = last.message
        messageData.unreadCount = 0

        ChatRepository.updateChatItem(messageData) {
            // Runs after the repository update. It copies the last message and its time onto
            // targetUser, which then goes out as the broadcast extra.
            val intent = Intent("newMessage")
            targetUser.updateMsg = last.message
            targetUser.msgTime = last.msgTime
            intent.putExtra("targetUser", targetUser)
            sendBroadcast(intent)
        }
    }

    override fun expressionDeleteClick(v: View) {
        ExpressionShowFragment.deleteEmoji(edMsg)
    }

    /**
     * 回调添加表情
     */
    override fun onEmojiSelected(emoji: String) {
        ExpressionShowFragment.insertEmoji(edMsg, emoji)
        // Emoji spans are applied again over the whole text after each insert.
        EmojiUtils.addEmojiSpans(this, edMsg.text, 1, edMsg.lineHeight, edMsg.textSize.toInt())
    }

    override fun attachBaseContext(newBase: Context?) {
        // From Android N on, the base context is wrapped with the locale from
        // CustomApplication.language. Older versions get newBase as it is. The !! throws if
        // newBase is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleUtils.createLocaleContext(newBase!!, Locale(CustomApplication.language)))
        } else {
            super.attachBaseContext(newBase)
        }

    }

}
