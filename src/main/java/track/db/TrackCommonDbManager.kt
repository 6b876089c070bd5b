/*
 * Provides the shared store for AppConfig and AppIds records used by tracking, with everything
 * created on first use. When DeviceStdId is enabled, commonDao wraps a version-1 SQLite database
 * holding those two tables. Otherwise it uses RemoteAppDataStore with the context, and
 * commonDatabase is never touched, so no database is opened here.
 */
package track.db

import android.content.Context
import app.compat.CloudHelper
import app.db.DatabaseConfiguration
import app.db.SqliteDatabase
import app.utils.ProcessInfo
import app.utils.trackLogger
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import device.stdid.DeviceStdId
import storage.dao.AppDataStore
import storage.dao.LocalAppDataStore
import storage.dao.RemoteAppDataStore

/**
 * TapDatabase CommonDb管理类
 */
internal object TrackCommonDbManager {

    /**
     * Main process, or DeviceStdId disabled, uses the shared name; any other process gets its own
     * file, e.g. "track_sqlite_common_<safe process name>".
     */
    private val commonDbName =
        if (ProcessInfo.isMainProcess) {
            "track_sqlite_common"
        } else {
            if (DeviceStdId.isEnabled) {
                "track_sqlite_common_${ProcessInfo.getSafeProcessName()}"
            } else {
                "track_sqlite_common"
            }
        }

    /**
     * Deferred, so DeviceStdId.context is read on first database or dao use and not when the
     * object loads; commonDbName, by contrast, is fixed at object load.
     */
    private val context: Context by lazy { DeviceStdId.context }

    /**
     * Only reached through the LocalAppDataStore branch of commonDao.
     */
    private val commonDatabase: SqliteDatabase by lazy {
        SqliteDatabase(
            context, DatabaseConfiguration(
                commonDbName,
                1, arrayOf(AppConfig::class.java, AppIds::class.java), CommonDbOpenHelper()
            )
        )
            .apply {
                trackLogger.d(
                    "TrackCommonDbManager",
                    "tapDatabase create in threadId=${Thread.currentThread().id}"
                )
            }
    }

    val commonDao: AppDataStore by lazy {
        if (DeviceStdId.isEnabled) {
            LocalAppDataStore(commonDatabase)
        } else {
            RemoteAppDataStore(context)
        }
    }

    internal class CommonDbOpenHelper() : CloudHelper() {

        /**
         * Only logs the version pair; no other callback is overridden here.
         */
        override fun onDowngrade(currentVersion: Int, targetVersion: Int) {
            trackLogger.d(
                "TrackCommonDbManager",
                "downgrade database from version $currentVersion to $targetVersion"
            )
        }
    }

}
