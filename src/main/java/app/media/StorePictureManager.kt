package app.media

/**
 * Downloads a picture and stores it on the device.
 */
interface StorePictureManager {
    /**
     * Success holds the path the ImageSaver returned, and a Failure carries the matching
     * StorePictureError description. Web and file URLs are both accepted.
     */
    suspend fun storePicture(uri: String): StorePictureResult<String>

    /**
     * Why a picture was not stored; the description is what its failure carries.
     */
    enum class StorePictureError(val description: String) {
        INVALID_URI("The picture URI is not a web or file URL"),
        FAILED_TO_DECODE("The picture could not be decoded"),
        FAILED_TO_STORE_TO_DISK("The picture could not be written to disk"),
        FAILED_TO_STORE_TO_DOWNLOAD("The picture could not be downloaded")
    }
}
