/*
 * Loads the ConfigModule list once, at construction, via ManifestParser. onApplicationCreate then
 * forwards the application to each module in list order, and does nothing when the list is null.
 */
package com.renlano.base.arms

import android.app.Application

import com.renlano.base.utils.DebugUtil

/**
 * 所有ConfigModule的代理，方便管理所有ConfigModule
 *
 */
class AppDelegate(val application: Application) {
    private val mConfigModuleList: List<ConfigModule>?

    init {
        mConfigModuleList = ManifestParser(application).parse()
        DebugUtil.i(TAG, "init after parse mConfigModuleList $mConfigModuleList, size ${mConfigModuleList?.size}")
    }

    fun onApplicationCreate() {
        mConfigModuleList?.forEach { config ->
            config.onApplicationCreate(application)
        }
    }

    companion object {
        const val TAG = "AppDelegate"
    }
}
