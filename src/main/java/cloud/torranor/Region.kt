/*
 * Enumerates regions, each with a short code, and resolves each region's host and update-check
 * URL.
 */
package cloud.torranor

import cloud.pritatec.ConfigUrlSource
import configlog.ConfigLogs
import env.DimenUtil

enum class Region(
    val code: String
) {
    CN("cn"), EU("eu"), SA("in"), US("us"), SEA("sg");

    internal fun areaHost(): ConfigUrlSource {
        val baseHost = host()
        return ConfigUrlSource(baseHost + "/v2/checkUpdate")
    }

    fun host(): String {
        try {
            // CN resolves through its own call, while every other region passes its code.
            return when (this) {
                CN -> DimenUtil.cnHost()
                else -> DimenUtil.hostFor(code)
            }
        } catch (e: Throwable) {
            // Any failure is logged, and the method returns an empty string instead of throwing;
            // areaHost still appends its path to that result.
            ConfigLogs.logger?.e(
                "AreaCode",
                "无效的url, 请确保您已接入 cloudconfig-env 模块",
                e,
                arrayOf<Any>()
            )
        }
        return ""
    }
}
