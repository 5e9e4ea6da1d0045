/*
 * Gson payload carrying chat lines, where the JSON key userId fills id and chat fills data.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName

/**
 * Only bottleId may be null, and no parameter has a default.
 */
data class UploadData(
        @SerializedName("userId")
        val id:Int,
        @SerializedName("targetId")
        val targetId:Long,
        @SerializedName("chat") val data:ArrayList<String>,
        @SerializedName("bottleId")
        val bottleId:Int?
)
