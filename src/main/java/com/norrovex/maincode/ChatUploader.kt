package com.norrovex.maincode

import com.google.gson.JsonParser
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Posts messages to the app's server.
 */
object ChatUploader {

    /**
     * Posts json and calls back on the main thread with the server's answer and whether it took
     * the messages (code 0); a failed request gives an empty answer and false.
     */
    fun upload(json: String, func: (String, Boolean) -> Unit) {
        doAsync {
            var result = ""
            val status = try {
                result = MainCodeUtils.request("chat", json)
                JsonParser.parseString(result).asJsonObject.get("code").asInt == 0
            } catch (e: Exception) {
                false
            }
            uiThread { func(result, status) }
        }
    }
}
