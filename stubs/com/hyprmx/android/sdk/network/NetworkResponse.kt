// A small working replacement for the HyprMX ad SDK's network response.
package com.hyprmx.android.sdk.network

import java.io.IOException

sealed class NetworkResponse<out T> {
    class Success<out T>(val value: T, val headers: Map<String, List<String>>) : NetworkResponse<T>()

    /** A failed HTTP status in [code], or the I/O error in [cause]. */
    class Failure(val code: Int?, val cause: IOException?) : NetworkResponse<Nothing>()
}
