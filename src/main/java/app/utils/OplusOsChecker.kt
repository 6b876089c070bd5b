/*
 * Reads the OplusBuild version and its OplusOS_11_3 constant by reflection and returns whether the
 * version is at least that constant; any failure gives false.
 */
package app.utils

internal object OplusOsChecker : () -> Boolean {

    override fun invoke(): Boolean {
        return runCatching {
            val oplusBuildClass = Class.forName("com.oplus.os.OplusBuild")
            val OplusOS_11_3 = (oplusBuildClass.getField("OplusOS_11_3").get(null)) as Int
            val OplusOS_SVERSION = (oplusBuildClass.getMethod("getOplusOSVERSION")).invoke(null) as Int
            OplusOS_SVERSION >= OplusOS_11_3
        }.getOrDefault(false)
    }
}
