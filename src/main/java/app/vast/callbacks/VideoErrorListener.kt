/*
 * Handles a MediaPlayer playback failure for a VAST ad: logs it, invalidates and removes the media
 * asset through the loader in the background, sends a client error naming the ad, then closes the
 * ad.
 */
package app.vast.callbacks

import android.media.MediaPlayer
import app.vast.assets.VastAssetLoader
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.hyprmx.android.sdk.analytics.AdClosedAction
import com.hyprmx.android.sdk.utility.HyprMXLog
import app.media.VastErrorType
import kotlinx.coroutines.launch

/**
 * Handles errors reported by the MediaPlayer during playback of a VAST video.
 */
internal class VideoErrorListener(private val vastController: HyprMXVastViewController) : MediaPlayer.OnErrorListener {

    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        HyprMXLog.e("There was an error trying to play the video.")
        vastController.ai.n()

        vastController.launch {
            (vastController.ag as VastAssetLoader).invalidateAsset(vastController.i_3.mediaAssetURL!!)
            (vastController.ag as VastAssetLoader).removeAsset(vastController.i_3.mediaAssetURL!!)
        }

        vastController.ah.sendClientError(
            VastErrorType.HYPRErrorTypeVastPlayerError,
            "There was an error trying to play the video for ad id: " + vastController.g_3,
            3
        )
        vastController.ae()
        // Launched on the controller's scope, so onError returns without waiting for f(true) and
        // the close report.
        vastController.launch {
            vastController.f(true)
            vastController.a(AdClosedAction.UNKNOWN)
        }
        // Returning true tells MediaPlayer the error was handled, so it does not also call its
        // OnCompletionListener.
        return true
    }
}
