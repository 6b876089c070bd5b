package compat

import osutil.OsCheck

/**
 * The new platform is the vendor OS that ships the com.oplus classes; the old one has only the
 * com.oppo and com.color ones.
 */
object PlatformCompat {

    @JvmStatic
    fun isNewPlatform(): Boolean = OsCheck.isOplus()
}
