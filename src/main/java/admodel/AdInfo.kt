package admodel

/**
 * One ad request: its type ("1" interstitial/splash, "2" dialog or rewarded, "3" banner) and the
 * platform that serves it, with the state its ad object reports as it goes.
 */
abstract class AdInfo(val adType: String, val adPlatform: String) {

    // Platform and material fields; each platform's subclass fills the ones it has.
    open val appId: String
        get() = ""
    open val defaultPlacementId: String
        get() = ""
    open val sdkName: String
        get() = ""
    open val adName: String
        get() = ""
    open val adId: String
        get() = ""
    open val actionType: String
        get() = ""

    /** Set by the request's config block; null lets the factory use its own placement. */
    var placementId: String? = null

    var enabled = false

    /** Set once the ad has been asked for, so it loads only once. */
    var requested = false
    var loaded = false
    var shown = false

    /** A dismissed ad still loads, but its pending observers are not told. */
    var dismissed = false
}
