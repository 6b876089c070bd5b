/*
 * Contract for objects that can be told to refresh themselves.
 */
package app.playback

interface PlaybackRefreshable {
    fun refresh()
}
