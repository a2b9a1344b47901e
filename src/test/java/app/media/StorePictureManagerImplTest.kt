package app.media

import android.graphics.Bitmap
import app.media.StorePictureManager.StorePictureError
import com.hyprmx.android.sdk.network.NetworkController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorePictureManagerImplTest {
    private val picture = File.createTempFile("pic", ".png").apply {
        deleteOnExit()
        outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    private val url = "file://${picture.absolutePath}"

    private fun store(uri: String, saver: ImageSaver) = runBlocking { StorePictureManagerImpl(NetworkController(), saver).storePicture(uri) }

    private fun failure(error: StorePictureError, message: String) = StorePictureResult.Failure(message, error.description, null)

    @Test
    fun storesTheDownloadedPicture() {
        assertEquals(StorePictureResult.Success("saved/${picture.name} 2x2"), store(url) { name, bitmap -> "saved/$name ${bitmap.width}x${bitmap.height}" })
    }

    @Test
    fun failures() {
        assertEquals(failure(StorePictureError.INVALID_URI, "Picture URI is invalid"), store("picture.png") { _, _ -> "saved" })
        // Appending .missing gives a file URL whose file does not exist, which the test expects as
        // a download failure.
        assertEquals(failure(StorePictureError.FAILED_TO_STORE_TO_DOWNLOAD, "Picture failed to download"), store("$url.missing") { _, _ -> "saved" })
        assertEquals(failure(StorePictureError.FAILED_TO_STORE_TO_DISK, "Picture failed to store to disk"), store(url) { _, _ -> null })
    }
}
