package app.vast.assets

/**
 * Keeps the cached assets of VAST ads.
 */
interface VastAssetLoader {
    /**
     * After a video error, the URL is invalidated first and then removed.
     */
    fun invalidateAsset(url: String)

    fun removeAsset(url: String)
}
