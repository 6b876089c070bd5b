/*
 * Implements AppDataStore by calling the content provider at TrackCommonUris.contentUri through
 * ContentResolver.call, naming each operation by its method string and passing arguments in a
 * Bundle. Every call sits in runCatching: any exception is logged under the tag
 * TrackCommonDaoRemoteProxy and dropped, so a failed save has no visible effect and a failed query
 * returns null. Configs are sent as the toString of AppConfig.b and read back through AppConfig.a.
 */
package storage.dao

import android.content.Context
import android.os.Bundle
import app.bundle.readLongArray
import app.bundle.readString
import app.utils.logger
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import track.provider.TrackCommonUris

internal class RemoteAppDataStore(private val context: Context) : AppDataStore {
    override fun saveAppIds(appIds: AppIds) {
        runCatching {
            // The reply Bundle is discarded, so a save reports trouble only by throwing.
            context.contentResolver.call(
                TrackCommonUris.contentUri, "saveAppIds",
                null, Bundle().apply {
                    putString("appIds", AppIds.a(appIds).toString())
                })
        }.onFailure {
            logger.log(
                "TrackCommonDaoRemoteProxy",
                "saveAppIds: error=$it"
            )
        }

    }

    override fun queryAppIds(): Array<Long>? {
        return kotlin.runCatching {
            val call =
                context.contentResolver.call(TrackCommonUris.contentUri, "queryAppIds", null, null)

            // Because runCatching is inline, this return leaves queryAppIds directly on success; a
            // null reply or a missing array gives null.
            return call?.readLongArray("appIdsArray")?.map { it }?.toTypedArray()
        }.onFailure {
            logger.log("TrackCommonDaoRemoteProxy", "queryAppIds: error=$it")
        }.getOrNull()
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        runCatching {
            context.contentResolver.call(
                TrackCommonUris.contentUri, "saveCustomHead",
                null, Bundle().apply {
                    putString("appConfig", AppConfig.b(appConfig).toString())
                })
        }.onFailure {
            logger.log(
                "TrackCommonDaoRemoteProxy",
                "saveCustomHead: error=$it"
            )
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        runCatching {
            context.contentResolver.call(TrackCommonUris.contentUri, "saveAppConfig", null, Bundle().apply {
                putString("appConfig", AppConfig.b(appConfig).toString())
            })
        }.onFailure {
            logger.log(
                "TrackCommonDaoRemoteProxy",
                "saveAppConfig: error=$it"
            )
        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {
        return kotlin.runCatching {
            // The id travels in the request Bundle, the reply's "appConfig" string is passed to
            // AppConfig.a, and a null reply or missing string gives null.
            context.contentResolver.call(TrackCommonUris.contentUri, "queryAppConfig", null, Bundle().apply {
                putLong("appId", appId)
            })?.readString("appConfig")
                ?.let { AppConfig.a(it) }
        }.onFailure {
            logger.log(
                "TrackCommonDaoRemoteProxy",
                "queryAppConfig: error=$it"
            )
        }.getOrNull()
    }

}
