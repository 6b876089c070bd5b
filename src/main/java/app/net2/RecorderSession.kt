/*
 * Contract for a startable, stoppable session that exposes its title, whether it is active, and
 * device identity strings.
 */
package app.net2

interface RecorderSession {
    fun start()
    fun stop()
    fun setListener(action: () -> String?)
    fun getTitle(): String
    fun isActive(): Boolean
    fun getSubtitle(): String?
    fun getAdg(): String
    fun getDeviceId(): String
    fun getModel(): String
    fun getBrand(): String
}
