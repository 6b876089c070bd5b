/*
 * Lists the three build environments, of which TEST and DEV count as debug.
 */
package app.cloud.area

import com.heytap.env.TestEnv

/**
 * 环境
 *
 */
enum class BuildEnv {
    RELEASE,
    TEST,
    DEV;

    /**
     * 是否是Debug模式
     *
     * @return true：Debug模式  false：非Debug模式
     */
    val isDebug: Boolean
        get() {
            return when (this) {
                TEST, DEV -> true
                else -> false
            }
        }

    /**
     * 测试环境时的更新接口url
     *
     */
    fun testUpdateUrl(): String {
        return TestEnv.cloudConfigUrl() + "/v2" + "/checkUpdate"
    }
}
