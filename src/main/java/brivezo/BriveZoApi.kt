package brivezo

import app.router.registry.ClassRegistry

/**
 * Whether the cloud tip component ("BriveZoManagerAction") is in this build and registered with
 * the router.
 */
object BriveZoApi {

    fun isSupported(): Boolean = ClassRegistry.find("BriveZoManagerAction") != null
}
