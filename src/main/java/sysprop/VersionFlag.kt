package sysprop

import osutil.OsCheck

/**
 * On: the device runs the newer vendor OS, whose classes and properties carry the new names.
 */
object VersionFlag {

    @JvmStatic
    fun isEnabled(): Boolean = OsCheck.isOplus()
}
