package app.core.validation

import android.webkit.URLUtil

/**
 * Only http and https pass; file URLs and bare names such as picture.png give false.
 */
object UrlValidator {
    /** Whether [url] is a web (http or https) URL. */
    fun isValidUrl(url: String): Boolean = URLUtil.isNetworkUrl(url)
}
