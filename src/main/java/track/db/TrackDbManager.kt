/*
 * Holds the tracking database for one appId, with its event and balance tables, and hands out the
 * matching daos. When DeviceStdId is enabled the daos work directly on the local SQLite file;
 * otherwise provider classes are used and given only appId and context. The file name includes the
 * process name only for a non-main process with DeviceStdId enabled. The database object is built
 * when the manager is constructed, while each dao is created on first access.
 */
package track.db

import app.compat.CloudHelper
import app.db.DatabaseConfiguration
import app.db.SqliteDatabase
import app.utils.ProcessInfo
import app.utils.trackLogger
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import device.stdid.DeviceStdId
import storage.balance.BalanceDao
import storage.balance.BalanceDaoImpl
import storage.balance.BalanceEventDaoProvider
import track.storage.TrackEventDao
import track.storage.TrackEventDaoImpl
import track.storage.TrackEventDaoProviderImpl

internal class TrackDbManager(private val appId: Long) {

    companion object {
        /**
         * Schema for the version-5 database: five track event tables followed by three balance
         * completeness tables.
         */
        private val tableClasses: Array<Class<*>> = arrayOf(
            TrackEventAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventRealTime::class.java,
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            BalanceCompleteness::class.java,
            BalanceRealtimeCompleteness::class.java,
            BalanceHashCompleteness::class.java
        )
    }


    /**
     * Despite its name this holds DeviceStdId.isEnabled, not the process check; it must stay
     * declared before tapDatabase, because that initializer reads dbName, which reads this flag.
     */
    private val isMainProcess = DeviceStdId.isEnabled

    /**
     * 数据库保存的名字
     */
    private val dbName by lazy {
        trackLogger.d("TrackDbManager", "dbName: ${ProcessInfo.isMainProcess}, ${isMainProcess}")
        // With appId 42, the main process or a disabled flag gives "track_sqlite_42"; otherwise
        // the safe process name goes between the prefix and the id.
        if (ProcessInfo
                .isMainProcess || !isMainProcess
        ) "track_sqlite_$appId" else "track_sqlite_${ProcessInfo
            .getSafeProcessName()}_$appId"
    }

    private val tapDatabase = SqliteDatabase(
        DeviceStdId.context,
        DatabaseConfiguration(
            dbName,
            5, tableClasses, TrackDbOpenHelper()
        )
    )
        .apply {
            trackLogger.d("TrackDbManager", "tapDatabase create in threadId=${Thread.currentThread().id}")
            // With write-ahead logging off, SQLite keeps no -wal side file next to databaseFile.
            openHelper.setWriteAheadLoggingEnabled(false)
        }
    /**
     * Resolved from the same name as the database, so it is the path TrackEventDaoImpl receives.
     */
    private val databaseFile = DeviceStdId.context.getDatabasePath(dbName)

    val trackDataDao: TrackEventDao by lazy {
        trackLogger.d("TrackDbManager", "appId=$appId,  trackDataDao isMainProcess=${ProcessInfo
            .isMainProcess}")
        // The provider branch is given appId and context only, not tapDatabase.
        if (isMainProcess) TrackEventDaoImpl(appId, tapDatabase, databaseFile) else TrackEventDaoProviderImpl(
            appId,
            DeviceStdId.context
        )
    }

    val balanceDataDao: BalanceDao by lazy {
        trackLogger.d("TrackDbManager", "appId=$appId, balanceDataDao isMainProcess=${ProcessInfo
            .isMainProcess}")
        if (isMainProcess) BalanceDaoImpl(appId, tapDatabase) else BalanceEventDaoProvider(
            appId,
            DeviceStdId.context
        )
    }

    inner class TrackDbOpenHelper() :
        CloudHelper() {

        /**
         * Only logs the downgrade; no other callback is overridden here.
         */
        override fun onDowngrade(currentVersion: Int, targetVersion: Int) {
            trackLogger.d("TrackDbManager", "downgrade database from version $currentVersion to $targetVersion")
        }
    }
}
