package playback

/**
 * Tells whether the "Playback" component is there; callers then send its actions through the router.
 */
object PlaybackApi {

    fun isSupported(): Boolean = PlaybackMuter.isEnabled()
}
