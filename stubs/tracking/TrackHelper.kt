// Stands in for the vendor network SDK's custom statistics hook (renamed tracking.TrackHelper): an app
// that hands one to the SDK's config has each call's statistics sent through it instead of the
// vendor tracking SDKs.
package tracking

interface TrackHelper {
    fun track()
}
