package app.media

/**
 * The kinds of client error reported for a VAST ad.
 */
enum class VastErrorType {
    /**
     * The recorded client errors show these names as they stand.
     */
    HYPRErrorExitingAd,
    HYPRErrorTypeVastPlayerError
}
