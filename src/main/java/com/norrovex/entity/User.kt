/*
 * Gson-mapped user profile, where the JSON key nickname fills name, which defaults to jack.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName

data class User(
        @SerializedName("id") val id:Int = 0,
        @SerializedName("nickname") val name:String = "jack",
        @SerializedName("headPicture") val headPicture:String = ""
)
