package com.coloros.feedback.env

/**
 * EnvironmentApi passes an ENV constant and an FbAreaCode constant; for getCDPServerUrl the env is
 * the separate CDP setting.
 */
interface IEnvironment {
    /**
     * 是否支持 CDP
     *
     * @return 是否支持 CDP
     */
    fun isCDPSupported(): Boolean

    /**
     * 获取Feedback Server 地址
     *
     * @param env    环境
     * @param region 国家或地区
     * @return Feedback Server 地址
     */
    fun getFeedbackServerUrl(env: Int, region: Int): String

    /**
     * 获取CDP Server 地址
     *
     * @param env    环境
     * @param region 国家或地区
     * @return CDP Server 地址
     */
    fun getCDPServerUrl(env: Int, region: Int): String

    /**
     * 获取Feedback H5 地址
     *
     * @param env    环境
     * @param region 国家或地区
     * @return Feedback H5 地址
     */
    fun getFeedbackH5Url(env: Int, region: Int): String
}
