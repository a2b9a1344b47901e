// A small working replacement for the HyprMX ad SDK's network controller: it really opens the URL
// (http, https or file) through a URLConnection, on the caller's thread.
package com.hyprmx.android.sdk.network

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class NetworkController {
    /**
     * Opens [url] and hands its stream to [transform]. A malformed URL throws
     * IllegalArgumentException.
     */
    fun <T> request(url: String, transform: (InputStream) -> T): NetworkResponse<T> {
        val connection = try {
            URL(url).openConnection()
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("Malformed URL: $url", e)
        }
        return try {
            val code = (connection as? HttpURLConnection)?.responseCode ?: HttpURLConnection.HTTP_OK
            if (code / 100 != 2) return NetworkResponse.Failure(code, null)
            // HttpURLConnection keys its status line with null.
            val headers = connection.headerFields.filterKeys { it != null }
            NetworkResponse.Success(transform(connection.getInputStream()), headers)
        } catch (e: IOException) {
            NetworkResponse.Failure(null, e)
        }
    }
}
