/*
 * Startup work that initializes the SDK with the config context and logger, then refreshes the
 * HttpDnsManager white list, in that order.
 */
package com.heytap.okhttp.extension

import app.httpdns2.HttpDnsManager
import logging.Logger2
import sdk.SdkInitializer

/**
 *@Description: 组件启动时任务线程
 */
class StartupTask(
    private val engine: HttpDnsManager,
    private val config: HeyConfig,
    private val logger: Logger2
) : Runnable {

    override fun run() {
        SdkInitializer.init(config.context, logger)
        engine.refreshWhiteList()
    }
}
