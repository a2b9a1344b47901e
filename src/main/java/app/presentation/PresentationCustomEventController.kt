package app.presentation

/**
 * Tells the ad's page how its presentation changes.
 */
interface PresentationCustomEventController {
    /**
     * The default controller dispatches each of these as a hyprAdPresentationChanged event, in
     * call order.
     */
    fun sendAdClosed()

    fun sendSharingPresented()

    fun sendSharingClosed()

    fun sendAppPaused()

    fun sendAppResumed()
}
