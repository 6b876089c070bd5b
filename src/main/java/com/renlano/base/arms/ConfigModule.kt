package com.renlano.base.arms

import android.app.Application

/**
 * 在application创建时进行初始化的组件配置
 *
 */
interface ConfigModule {

    /**
     * application create 通知
     */
    fun onApplicationCreate(application: Application)
}
