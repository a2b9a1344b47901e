/*
 * Downloads a picture from a web or file URL, decodes it into a bitmap and saves it, returning
 * either the saved path or a failure with a message and error description. All the work runs on
 * the IO dispatcher. The URI is checked first, then the request decodes the response stream. Next
 * a file name is guessed from the URL and the Content-Disposition header, and the bitmap is saved
 * under it, with a null path treated as a storage failure.
 */
package app.media

import android.graphics.BitmapFactory
import android.webkit.URLUtil
import app.media.StorePictureManager.StorePictureError
import com.hyprmx.android.sdk.network.NetworkController
import com.hyprmx.android.sdk.network.NetworkResponse
import com.hyprmx.android.sdk.utility.HyprMXLog
import app.core.validation.UrlValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StorePictureManagerImpl(
    private val networkController: NetworkController,
    private val saveImage: ImageSaver
) : StorePictureManager, ImageSaver by saveImage {

    override suspend fun storePicture(uri: String): StorePictureResult<String> = withContext(Dispatchers.IO) {
        // A URI passes if the validator accepts it or it is a file: URL; anything else fails
        // before any network work.
        if (!UrlValidator.isValidUrl(uri) && !URLUtil.isFileUrl(uri)) {
            HyprMXLog.e("Picture URI is invalid")
            return@withContext StorePictureResult.Failure("Picture URI is invalid", StorePictureError.INVALID_URI.description, null)
        }

        try {
            // The handler decodes the body stream and closes it through use, so a successful
            // response carries the bitmap or null.
            val response = networkController.request(uri) { it.use { stream -> BitmapFactory.decodeStream(stream) } }

            if (response is NetworkResponse.Success) {
                // A null bitmap, or one whose width and height are both non-positive, counts as
                // undecoded; one zero side still passes.
                if (response.value == null || response.value.width <= 0 && response.value.height <= 0) {
                    return@withContext StorePictureResult.Failure(
                        "Picture failed to decode",
                        StorePictureError.FAILED_TO_DECODE.description,
                        null
                    )
                }

                val contentDisposition = response.headers["Content-Disposition"]
                // Only the first Content-Disposition value is used; when the header is absent, the
                // name is guessed from the URL alone.
                val filename = URLUtil.guessFileName(uri, contentDisposition?.get(0), null)
                val savedPath = saveBitmap(filename, response.value)

                return@withContext if (savedPath != null) {
                    StorePictureResult.Success(savedPath)
                } else {
                    StorePictureResult.Failure(
                        "Picture failed to store to disk", StorePictureError.FAILED_TO_STORE_TO_DISK.description, null
                    )
                }
            }
        } catch (e: IllegalArgumentException) {
            HyprMXLog.e("Error making request to image url: ${e.message}")
        }
        // Reached when the response is not a Success or the request threw
        // IllegalArgumentException; both cases report a download failure.
        StorePictureResult.Failure(
            "Picture failed to download", StorePictureError.FAILED_TO_STORE_TO_DOWNLOAD.description, null
        )
    }
}
