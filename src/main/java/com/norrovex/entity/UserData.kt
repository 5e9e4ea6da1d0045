package com.norrovex.entity

import java.io.Serializable

/**
 * 用户信息
 */
data class UserData(
    var userId: Long = 0,
    var userName: String = "",
    var userIcon: String = "",
    // 未读消息
    var updateMsg: String = "",
    var isNewMsg: Boolean = false,
    var isBottle: Boolean = false,
    var bottleId: Int = -1,
    var msgTime: Long = 0L

):Serializable
