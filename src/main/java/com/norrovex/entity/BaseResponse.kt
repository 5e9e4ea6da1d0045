/*
 * Generic Gson wrapper pairing a numeric code with a typed data payload, where equality and
 * hashing compare both fields by value.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("code")
    private var code: Int = 0

    @SerializedName("data")
    var data: T? = null
        private set

    // 重写之后就可以比较内容
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Matches any type argument, since generics are erased at runtime, and payloads are
        // compared through their own equals.
        if (other is BaseResponse<*>) {
            return code == other.code && data == other.data
        }
        return false
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + code
        result = 31 * result + (if (data != null) data.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        return "BaseResponse(ret=$code, data=$data)"
    }
}
