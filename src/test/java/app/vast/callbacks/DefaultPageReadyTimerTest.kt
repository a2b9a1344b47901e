/*
 * Checks the page-ready timer against the main looper's fake clock. The listener fires at exactly
 * the timeout and not a millisecond earlier, and after cancelJob neither the cancelled timer nor
 * one started later fires.
 */
package app.vast.callbacks

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DefaultPageReadyTimerTest {
    private val timer = DefaultPageReadyTimer(CoroutineScope(Job()))
    private var timeouts = 0

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun callsTheListenerAfterTheTimeout() {
        timer.startPageReadyTimer(1000) { timeouts++ }
        // 999 ms plus the following 1 ms make exactly the 1000 ms timeout.
        advance(999)
        assertEquals(0, timeouts)
        advance(1)
        assertEquals(1, timeouts)
    }

    @Test
    fun cancelStopsRunningAndLaterTimers() {
        timer.startPageReadyTimer(1000) { timeouts++ }
        advance(500)
        timer.cancelJob()
        timer.startPageReadyTimer(1000) { timeouts++ }
        advance(2000)
        assertEquals(0, timeouts)
    }
}
