/*
 * Runs cancellable page-ready timeouts: each startPageReadyTimer call launches a coroutine in a
 * scope built on one shared job, which waits the timeout and then notifies the listener; cancelJob
 * cancels that job, stopping every pending wait.
 */
package app.vast.callbacks

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ax
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * By default the job is a SupervisorJob child of the caller scope's Job, so cancelling the caller
 * scope also stops the timers.
 */
class DefaultPageReadyTimer(scope: CoroutineScope, parent : Job? = scope.coroutineContext[Job], job: Job = SupervisorJob(parent)) : ReadyTimer, CoroutineScope {

    private var timerRunning: Boolean = false
    private val myScope: CoroutineScope = CoroutineScope(job + ax.b() + CoroutineName("PageReadyTimer"))
    override val coroutineContext: CoroutineContext
        get() = myScope.coroutineContext

    /**
     * The job stays cancelled, so timers started later in this instance never run their body.
     */
    override fun cancelJob() {
        pageReadyJob.cancel()
    }

    private val pageReadyJob = job

    override fun startPageReadyTimer(
        timeout: Long,
        pageReadyTimeoutListener: PageReadyTimeoutListener
    ) {
        launch {
            timerRunning = true
            delay(timeout)
            // Guards against cancellation arriving just after the delay ends; a cancel during the
            // delay ends the coroutine before this line.
            if (isActive) {
                pageReadyTimeoutListener.onPageReadyTimeout()
            }
            timerRunning = false
        }
    }
}
