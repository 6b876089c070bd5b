/*
 * Holds a current MuteItem and an optional previous one, which MuteDataManager caches between seek
 * calls.
 */
package oplus.multimedia.soundrecorder.playback.mute

data class MuteInfo(
    var lastItem: MuteItem?,
    var curItem: MuteItem
)
