package app.vast.callbacks

/**
 * Waits for a page to become ready, and tells a listener when it has not in time.
 */
interface ReadyTimer {
    /**
     * In the default timer, cancelling also stops timers started afterwards.
     */
    fun cancelJob()

    /**
     * timeout is in milliseconds; 1000 fires after exactly one second.
     */
    fun startPageReadyTimer(timeout: Long, pageReadyTimeoutListener: PageReadyTimeoutListener)
}

fun interface PageReadyTimeoutListener {
    fun onPageReadyTimeout()
}
