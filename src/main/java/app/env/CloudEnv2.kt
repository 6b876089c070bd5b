/*
 * Request environments; DEV and TEST count as debug, and testUpdateUrl appends the update-check
 * path to the TrackUtils cloud config base.
 */
package app.env

import app.track4.TrackUtils

/**
 * 参数请求环境
 */
enum class CloudEnv2 {
    RELEASE,
    TEST,
    DEV;

    fun isDebug(): Boolean = this == DEV || this == TEST

    fun testUpdateUrl(): String {
        return TrackUtils.getCloudConfigUrl() + "/v2/checkUpdate"
    }
}
