/*
 * Contract for a pausable, resumable session that exposes a name and an id.
 */
package app.net2

interface SessionInfo {
    fun pause()
    fun resume()
    fun getName(): String
    fun getId(): String
}
