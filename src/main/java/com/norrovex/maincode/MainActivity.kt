/*
 * Drives the main screen. It seeds the repository on first launch and fills the sea with bottle
 * views, taken both from stored bottles and from the notifier's new messages. The messages list
 * reloads on resume and on the "newMessage" or "NewMessage" broadcasts. Opening a bottle turns its
 * message into a chat and starts ChatActivity with the sender, and a list row does the same for an
 * existing chat. Throwing a bottle posts the typed text through ChatUploader.
 */
package com.norrovex.maincode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.google.gson.Gson
import com.norrovex.entity.Coordinate
import com.norrovex.entity.MessageData
import com.norrovex.entity.UploadData
import com.norrovex.entity.UserData
import com.norrovex.tools.ChatRepository
import com.norrovex.tools.LocaleUtils
import com.norrovex.tools.MessageNotifier
import com.norrovex.tools.ScreenUtils
import com.norrovex.view.MainMsgView
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Locale
import kotlin.random.Random

/**
 * Main screen: the sea of bottles, the messages list, throwing a bottle and the way to the settings.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var adapter: MessageAdapter
    /**
     * This value only grows, by one per added bottle, so each bottle view in this activity gets a
     * distinct index starting at 0.
     */
    private var bottleIndex = 0

    // Reloads the messages list when a message comes in or a chat is left.
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadMessages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val prefs = getSharedPreferences("appData", Context.MODE_PRIVATE)
        // The flag defaults to true, so a fresh install seeds bottles and users once. It is
        // cleared only after both seed calls have returned.
        if (prefs.getBoolean("firstLaunch", true)) {
            ChatRepository.seedBottles()
            ChatRepository.seedUsers()
            prefs.edit().putBoolean("firstLaunch", false).apply()
        }
        // Stored bottles and newly arrived messages both go through addBottle, so both get the
        // same placement and pulse handling.
        ChatRepository.loadBottles { addBottle(it) }
        MessageNotifier.instance.setNewMessageListener { addBottle(it) }
        MessageNotifier.instance.setUnreadCountListener { pivMessages.setNum(it) }

        rclMessages.layoutManager = LinearLayoutManager(this)
        rclMessages.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.verticalOrientation, true))
        // A row opens its chat with isNewMsg set when its unread count is above 0.
        adapter = MessageAdapter {
            openChat(UserData(userId = it.targetUserId, userName = it.targetUserName,
                    userIcon = it.targetUserIcon, isNewMsg = it.unreadCount > 0))
        }
        rclMessages.adapter = adapter
        llMessages.setOnClickListener {
            rclMessages.visibility = if (rclMessages.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        btnThrow.setOnClickListener { showThrowDialog() }
        btnSettings.setOnClickListener { startActivity(Intent(this, DescriptionActivity::class.java)) }

        // The receiver is registered here and unregistered in onDestroy, so it reloads the list
        // even while another screen is in front.
        registerReceiver(messageReceiver, IntentFilter("newMessage").apply { addAction("NewMessage") })
    }

    override fun onResume() {
        super.onResume()
        // recreate rebuilds the screen in the new language. The return skips the reload, which the
        // new instance does in its own onResume.
        if (CustomApplication.isLanguageChanged) {
            CustomApplication.isLanguageChanged = false
            recreate()
            return
        }
        MessageNotifier.instance.notifyUnreadCount()
        loadMessages()
    }

    private fun loadMessages() {
        ChatRepository.loadChatItems { adapter.setNewData(it) }
    }

    /**
     * Puts a bottle at a random place in the upper part of the sea; one bottle pulses at a time.
     */
    private fun addBottle(data: MessageData) {
        val size = ScreenUtils.dpToPx(64f)
        // max(1, …) keeps the bound of nextInt positive on small screens. For example, a screen
        // height of 1920 with a size of 192 gives top offsets in 0..767.
        val place = Coordinate(Random.nextInt(Math.max(1, ScreenUtils.screenHeight / 2 - size)),
                Random.nextInt(Math.max(1, ScreenUtils.screenWidth - size)))
        val view = MainMsgView(this)
        view.messageData = data
        view.index = bottleIndex++
        view.setBackgroundResource(R.drawable.bottle)
        view.layoutParams = FrameLayout.LayoutParams(size, size).apply {
            topMargin = place.height
            leftMargin = place.width
        }
        view.loadIcon()
        clSea.addMessageView(view) { v, message -> openBottle(v, message) }
        // The pulse is started only when clSea reports no current view. Otherwise the bottle that
        // is already pulsing keeps it.
        if (clSea.view == null) {
            clSea.startHeartBeat()
        }
    }

    /**
     * The bottle leaves the sea and its message becomes the first one of a chat with its sender.
     */
    private fun openBottle(view: View, data: MessageData) {
        // The pulse on this bottle is cancelled before the view is removed. It is then started
        // again for the bottles that remain.
        clSea.cancelHeartBeat(view)
        ChatRepository.deleteBottle(data.targetUserId)
        clSea.removeView(view)
        clSea.startHeartBeat()
        // The bottle's message is stored as the chat's first message and as its list item before
        // ChatActivity opens, so the chat and the list both show it.
        ChatRepository.insertChatMessage(messageData = data)
        ChatRepository.saveChatItem(data)
        openChat(UserData(userId = data.targetUserId, userName = data.targetUserName,
                userIcon = data.targetUserIcon, updateMsg = data.message, isBottle = true, bottleId = data.bottleId))
    }

    private fun openChat(user: UserData) {
        startActivity(Intent(this, ChatActivity::class.java).putExtra("targetUser", user))
    }

    private fun showThrowDialog() {
        val dialog = MessageThrowDialog(this)
        dialog.show()
        dialog.setCancelAction { dialog.dismiss() }
        dialog.setThrowAction {
            val message = dialog.getMessage()
            // An empty text only shows a toast and sends nothing.
            if (message.isEmpty()) {
                Toast.makeText(this, R.string.empty_message, Toast.LENGTH_SHORT).show()
            } else {
                val json = Gson().toJson(UploadData(CustomApplication.instance.userId, 0, arrayListOf(message), null))
                // The dialog closes only when the server accepts the message. On failure it stays
                // open with the text, so the user can try again.
                ChatUploader.upload(json) { _, status ->
                    if (status) dialog.dismiss()
                }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the screen finishes only when the exit ad's callback runs.
        InterstitialAdManager.instance.showExitAd { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(messageReceiver)
    }

    override fun attachBaseContext(newBase: Context?) {
        // From Android N on, the context is wrapped with the stored language. Older versions get
        // the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleUtils.createLocaleContext(newBase!!, Locale(CustomApplication.language)))
        } else {
            super.attachBaseContext(newBase)
        }
    }
}
