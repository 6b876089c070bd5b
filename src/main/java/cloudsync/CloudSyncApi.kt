package cloudsync

import app.cloud2.CloudSync

/**
 * Whether the cloud sync component is in this build and registered with the router.
 */
object CloudSyncApi {

    fun isSupported(): Boolean = CloudSync.isCloudSyncEnabled()
}
