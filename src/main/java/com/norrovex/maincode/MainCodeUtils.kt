package com.norrovex.maincode

import org.jetbrains.anko.doAsync
import java.net.HttpURLConnection
import java.net.URL

/**
 * Talks to the app's server, whose address is the string resource server_url.
 */
object MainCodeUtils {

    /**
     * Fetches users for UserList. The callback runs off the main thread with the response, or an
     * empty string when the request failed, and the time the request started.
     */
    fun syncUsers(func: (String, Long) -> Unit) {
        val oldTime = System.currentTimeMillis()
        doAsync {
            val json = try {
                request("users", null)
            } catch (e: Exception) {
                ""
            }
            func(json, oldTime)
        }
    }

    /**
     * GETs the path, or POSTs body to it as JSON, and returns the response body; any status other
     * than 200 throws.
     */
    fun request(path: String, body: String?): String {
        val url = URL(CustomApplication.instance.getString(R.string.server_url) + path)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("server answered ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
