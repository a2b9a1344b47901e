/*
 * Sends one MediaPlayer error through VideoErrorListener and expects it to return true and to
 * leave the controller's recorded calls in a fixed order. In that order, the video URL is
 * invalidated and removed as an asset, and a player client error with code 3 naming the ad id is
 * sent.
 */
package app.vast.callbacks

import android.media.MediaPlayer
import android.webkit.WebView
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoErrorListenerTest {
    @Test
    fun stopsDropsReportsAndCloses() {
        // Dispatchers.Unconfined starts launched coroutines at once in the calling thread, so the
        // calls are recorded without idling any looper.
        val controller = HyprMXVastViewController(
            CoroutineScope(Dispatchers.Unconfined), WebView(RuntimeEnvironment.getApplication()), "ad1", "https://cdn.test/v.mp4"
        )
        assertTrue(VideoErrorListener(controller).onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0))
        assertEquals(
            listOf(
                "n()", "invalidateAsset(https://cdn.test/v.mp4)", "removeAsset(https://cdn.test/v.mp4)",
                "sendClientError(HYPRErrorTypeVastPlayerError, There was an error trying to play the video for ad id: ad1, 3)",
                "ae()", "f(true)", "a(UNKNOWN)"
            ),
            controller.calls
        )
    }
}
