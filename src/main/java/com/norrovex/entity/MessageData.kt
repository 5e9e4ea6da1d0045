/*
 * One conversation row for the message list, holding the other user's id, name and avatar, the
 * latest message and its time, the unread count and read state.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageData(
    // 用户
    @SerializedName("targetUserId")
    var targetUserId: Long = 0,
    @SerializedName("name")
    var targetUserName: String = "",         // 用户名
    @SerializedName("headPicture")
    var targetUserIcon: String = "",         // 用户头像
    @SerializedName("msg")
    var message: String = "",                // 消息内容
    @SerializedName("msgTime")
    var msgTime: Long = 0,                   // 消息时间
    @SerializedName("unreadCount")
    var unreadCount: Int = 0,                // 未读消息数
    @SerializedName("isRead")
    var isRead: Boolean = false,             // 是否清除未读
    @SerializedName("msgType")
    var type: Int = 0,
    // 是否是广告数据
    var isAd: Boolean = false,
    // 特别标记
    var typeItem: Int = 2439,

    var bottleId: Int = -1

) : Serializable
