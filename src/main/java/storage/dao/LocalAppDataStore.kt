/*
 * Keeps app ids and app configs in a local SQLite database, implementing AppDataStore. Each save
 * looks for a row by an app_id filter, then updates chosen columns if one exists or inserts the
 * object with conflicts ignored. The lookup and the write run under one private lock, so another
 * thread using this instance cannot act between them. Saved app ids are also kept in an in-memory
 * set that queryAppIds prefers over the database.
 */
package storage.dao

import app.config2.DnsRequestOptions
import app.db.Dao.InsertType
import app.db.SqliteDatabase
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import android.content.ContentValues
import java.util.concurrent.CopyOnWriteArraySet

internal class LocalAppDataStore(private val database: SqliteDatabase) : AppDataStore {
    private val lock = Any()
    /**
     * Filled only by saveAppIds; ids read from the database in queryAppIds are not added here.
     */
    val appIdsCache by lazy { CopyOnWriteArraySet<Long>() }

    override fun saveAppIds(appIds: AppIds) {
        synchronized(lock) {
            // An existing row gets only update_time refreshed, while a new row gets create and
            // update time set to the same instant.
            if (database.query(DnsRequestOptions("app_id=${appIds.appId}"),
                    AppIds::class.java) != null
            ) {
                database.update(
                    ContentValues().apply { put("update_time", System.currentTimeMillis()) },
                    "app_id=${appIds.appId}", AppIds::class.java
                )
            } else {
                appIds.createTime = System.currentTimeMillis()
                appIds.updateTime = appIds.createTime
                database.insert(listOf(appIds), InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }

            // Added on both paths, so the set holds every id saved through this instance.
            appIdsCache.add(appIds.appId)
        }
    }

    override fun queryAppIds(): Array<Long>? {
        // Once any id is cached, only cached ids are returned and the database is not read.
        if (appIdsCache.isNotEmpty()) {
            return appIdsCache.toTypedArray()
        }
        synchronized(lock) {
            return database.query(
                DnsRequestOptions(), AppIds::class.java
            )?.map { it.appId }?.toTypedArray()
        }
    }


    override fun saveCustomHead(appConfig: AppConfig) {
        synchronized(lock) {
            // An existing row gets only custom_head replaced; otherwise the whole config is
            // inserted.
            if (database.query(DnsRequestOptions("app_id=${appConfig.appId}"),
                    AppConfig::class.java) != null
            ) {
                database.update(
                    ContentValues().apply { put("custom_head", appConfig.customHead) },
                    "app_id=${appConfig.appId}", AppConfig::class.java
                )
            } else {
                val insert =
                    database.insert(listOf(appConfig), InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        synchronized(lock) {
            if (database.query(DnsRequestOptions("app_id=${appConfig.appId}"),
                    AppConfig::class.java) != null
            ) {
                database.update(
                    ContentValues().apply {
                        // a blank custom head leaves the stored one unchanged
                        if (!appConfig.customHead.isBlank()) {
                            put("custom_head", appConfig.customHead)
                        }
                        // Channel is written on every update, whatever its value.
                        put("channel", appConfig.channel)
                    },
                    "app_id=${appConfig.appId}", AppConfig::class.java
                )
            } else {
                val insert =
                    database.insert(listOf(appConfig), InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }
        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {
        val result = synchronized(lock) {
            database.query(
                DnsRequestOptions("app_id=$appId"),
                AppConfig::class.java
            )
        }
        // Only the first matching row is returned; a null or empty result gives null.
        return if (result.isNullOrEmpty()) null else result?.get(0)
    }
}
