/*
 * Success wraps the value; Failure carries a message, the error description and an optional cause.
 */
package app.media

/**
 * The outcome of [StorePictureManager.storePicture].
 */
sealed class StorePictureResult<out T> {
    data class Success<out T>(val value: T) : StorePictureResult<T>()

    data class Failure(val message: String, val description: String, val cause: Throwable?) : StorePictureResult<Nothing>()
}
