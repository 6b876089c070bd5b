/*
 * A single seek operation that takes a Long position.
 */
package app.player

interface Seekable {
    fun seekTo(second: Long)
}
