/*
 * Stores the selected environment, CDP environment, CDP mode and region, and builds each server or
 * H5 URL by passing the current values to EnvironmentConstants on every read. A change therefore
 * shows up in the next URL requested.
 */
package com.coloros.feedback.env

object EnvironmentApi {
    object ENV {
        const val RELEASE = 0
        const val TEST = 1
        const val DEV = 2
    }

    object CDPMode {
        const val PROD = "prod"
        const val TEST = "test"
    }

    object FbAreaCode {
        const val CN = 0
        const val IN = 1
        const val VN = 2
        const val SG = 3
        const val FR = 4
    }

    // default env value
    @JvmStatic
    var env: Int = ENV.RELEASE

    /**
     * Kept apart from env so the CDP server can target a different environment; only setCDPEnv
     * changes it.
     */
    private var cdpEnv: Int = ENV.RELEASE

    private var cdpMode: String = CDPMode.PROD

    /**
     * Defaults to CN; the setter accepts any Int without checking it against FbAreaCode.
     */
    @JvmStatic
    var region: Int = FbAreaCode.CN

    @JvmStatic
    val isCDPSupported: Boolean
        get() = EnvironmentConstants.isCDPSupported()

    @JvmStatic
    val feedbackServerUrl: String
        get() = EnvironmentConstants.getFeedbackServerUrl(env, region)

    @JvmStatic
    fun getCDPServerUrl(): String = EnvironmentConstants.getCDPServerUrl(cdpEnv, region)

    @JvmStatic
    val feedbackH5Url: String
        get() = EnvironmentConstants.getFeedbackH5Url(env, region = region)

    @JvmStatic
    fun setCDPEnv(cdpEnv: Int) {
        EnvironmentApi.cdpEnv = cdpEnv
    }

    @JvmStatic
    fun getCDPMode(): String = cdpMode

    @JvmStatic
    fun setCDPMode(mode: String) {
        cdpMode = mode
    }
}
