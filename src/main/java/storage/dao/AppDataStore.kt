package storage.dao

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

/**
 * LocalAppDataStore works on the local database, and RemoteAppDataStore goes through a content
 * provider. The remote one logs failures and returns null from its queries.
 */
internal interface AppDataStore {
    /**
     * save appId into sqlite
     */
    fun saveAppIds(appIds: AppIds)

    /**
     * query all appId's from sqlite
     */
    fun queryAppIds(): Array<Long>?

    /**
     * save head which will set up when app layer set into sqlite
     */
    fun saveCustomHead(appConfig: AppConfig)

    /**
     * 将app的自定义配置集合保存至数据库
     */
    fun saveAppConfig(appConfig: AppConfig)

    /**
     * 从数据库获取appConfig详情
     */
    fun queryAppConfig(appId: Long): AppConfig?

}
