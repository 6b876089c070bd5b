package rom

import com.oplus.os.OplusBuild
import osutil.OsCheck

/**
 * Which vendor ROM the device runs and its version code.
 */
object RomVersion {

    @JvmField
    val ROM_CODE: Int = if (OsCheck.isOplus()) OplusBuild.getOplusOSVERSION() else 0

    @JvmStatic
    fun isOplusRom(): Boolean = OsCheck.isOplus()
}
