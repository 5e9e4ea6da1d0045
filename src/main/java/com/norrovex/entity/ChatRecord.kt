/*
 * Gson-mapped chat history with one partner, where the JSON key userId fills targetId.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor for this
 * class.
 */
data class ChatRecord(
        @SerializedName("chat")
        val chat:List<String> = arrayListOf(),
        @SerializedName("userId")
        val targetId:Long = 0,
        @SerializedName("headPicture")
        val headPicture:String = "",
        @SerializedName("name")
        val name:String = "",
        @SerializedName("bottleId")
        val bottleId:Int = 155
)
