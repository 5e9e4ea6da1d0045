/*
 * Gson-mapped user entry with text content and a bottleId that defaults to -1.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName

/**
 * Unlike User, id here is a Long, and nickname keeps its JSON name.
 */
data class UserInfo(
        @SerializedName("id")val id:Long = 0,
        @SerializedName("nickname")val nickname:String = "",
        @SerializedName("headPicture")val headPicture:String = "",
        @SerializedName("content") val content: String = "",
        @SerializedName("bottleId") val bottleId: Int = -1
)
