/*
 * Contract for building, caching, clearing and releasing a StdId.
 */
package device.stdid

import app.track.StdId

interface StdIdProvider {

    fun getCachedStdId(): StdId?

    fun buildStdId(): StdId?

    fun clearStdId()

    fun release()
}
