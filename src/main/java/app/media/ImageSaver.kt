package app.media

import android.graphics.Bitmap

/**
 * Writes a bitmap under the given file name, handed in by the caller of [StorePictureManagerImpl].
 */
fun interface ImageSaver {
    /** Returns the saved path, or null where the bitmap could not be written. */
    fun saveBitmap(filename: String, bitmap: Bitmap): String?
}
