/*
 * Plain holder for one chat message, without any JSON name mapping.
 */
package com.norrovex.entity

/**
 * msgTime defaults to the moment the object is built, in epoch milliseconds.
 */
data class ChatData(
        var targetId: Int = 0,
        var headUrl: String = "",
        var type: Int = 0,
        var message: String = "",
        val msgTime: Long = System.currentTimeMillis(),
        val isUpload: Int = 0,
        var bottleId: Int = 0
)
