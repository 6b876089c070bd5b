/*
 * Keeps one Room database per DataScope in a shared static map, building each on first request
 * with a scope-specific 1-to-2 migration and a destructive fallback. getInstance and
 * getInstanceForType return the cached database, which is tagged with its scope in dbType.
 * getCloudHelper later passes that scope to a lazily created repository. Both migrations add the
 * ignore_space_logic column to CloudIOFile. If that ALTER fails, they drop the table and recreate
 * it, empty, with the full current schema.
 */
package com.heytap.cloudkit.libcommon.db;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import config.CloudSdkSettings;
import app.cloud.db.CloudIOFileDao;
import app.cloud.db.CloudSliceDao;
import app.cloud.db.CloudTransferRecordDao;
import app.cynenix.CloudKeyValueDao;
import app.cloud.CloudKitLog;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import datascope.DataScope;
import cloud.minevio.CloudIOFileRepository;

import java.util.HashMap;

public abstract class CloudDataBase extends RoomDatabase {
    /**
     * Keyed by DataScope. Every read and write here synchronizes on the map itself because HashMap
     * is not thread-safe.
     */
    public static final HashMap instances = new HashMap();
    /**
     * The private and public migrations do the same work and differ only in their log text.
     * buildDatabase attaches one of them according to scope.
     */
    public static final Migration privateMigration = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            CloudKitLog.info("CloudDataBase", "PRIVATE_DB_1_MIGRATION_2 migrate");
            CloudDataBase.migrateIOFileTable(database);
        }
    };
    public static final Migration publicMigration = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            CloudKitLog.info("CloudDataBase", "PUBLIC_DB_1_MIGRATION_2 migrate");
            CloudDataBase.migrateIOFileTable(database);
        }
    };
    public volatile CloudIOFileRepository cloudHelper = null;
    public DataScope dbType;

    public abstract CloudIOFileDao getCloudIOFileDao();

    public abstract CloudKeyValueDao getCyneNixDao();

    public abstract CloudSliceDao getCloudSliceDao();

    public abstract CloudTransferRecordDao getCloudTransferRecordDao();

    public static CloudDataBase buildDatabase(DataScope dataScope) {
        // The concrete database class and the file name both come from the scope, so each scope
        // gets its own database file.
        RoomDatabase.Builder builder = Room.databaseBuilder(CloudSdkSettings.appContext, dataScope.cloudDataBaseClass, dataScope.getDbName());
        if (dataScope == DataScope.PUBLIC) {
            StringBuilder sb = new StringBuilder();
            sb.append("build PUBLIC addMigrations ");
            sb.append(dataScope.getDbName());
            Log.i("CloudDataBase", sb.toString());
            builder = builder.addMigrations(publicMigration);
        } else if (dataScope == DataScope.PRIVATE) {
            StringBuilder sb = new StringBuilder();
            sb.append("build PRIVATE addMigrations ");
            sb.append(dataScope.getDbName());
            CloudKitLog.info("CloudDataBase", sb.toString());
            builder = builder.addMigrations(privateMigration);
        }
        // When no added migration covers the version change, Room drops and recreates all tables
        // instead of failing to open.
        builder.fallbackToDestructiveMigration();
        return (CloudDataBase) builder.build();
    }

    public static CloudDataBase getInstance(DataScope dataScope) {
        CloudDataBase cloudDataBase;
        synchronized (instances) {
            cloudDataBase = (CloudDataBase) instances.get(dataScope);
        }
        // The second lookup under the lock covers another thread having built the database between
        // the two locked sections, so each scope keeps one instance.
        if (cloudDataBase == null) {
            synchronized (instances) {
                HashMap hashMap = instances;
                if (hashMap.get(dataScope) == null) {
                    cloudDataBase = buildDatabase(dataScope);
                    // dbType is set before the instance is put in the map, so any caller that
                    // receives it sees its scope.
                    cloudDataBase.dbType = dataScope;
                    hashMap.put(dataScope, cloudDataBase);
                } else {
                    cloudDataBase = (CloudDataBase) hashMap.get(dataScope);
                }
            }
        }
        return cloudDataBase;
    }

    public static void migrateIOFileTable(SupportSQLiteDatabase sqliteDatabase) {
        try {
            // Only the column is added. Existing rows get 0 through the DEFAULT, which keeps the
            // NOT NULL constraint satisfied.
            sqliteDatabase.execSQL("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudKitLog.error("CloudDataBase", "migrateCloudIOFile_1_2 e:" + e.getMessage());
            // Adding the column failed, so the table is rebuilt with the new schema
            reCreateTable(sqliteDatabase);
        }
    }

    /**
     * Rebuilds CloudIOFile with the same definition createAllTables uses, so it passes schema
     * validation afterward, but every row it held is lost. A failure here is only logged.
     */
    private static void reCreateTable(SupportSQLiteDatabase sqliteDatabase) {
        try {
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS CloudIOFile");
            sqliteDatabase.execSQL("CREATE TABLE `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
        } catch (SQLiteException e) {
            CloudKitLog.error("CloudDataBase", "reCreateTable e:" + e.getMessage());
        }
    }

    public static CloudDataBase getInstanceForType(CloudDataType cloudDataType) {
        return getInstance(DataScope.getCloudDataBaseType(cloudDataType));
    }

    public final CloudIOFileRepository getCloudHelper() {
        if (this.cloudHelper == null) {
            // Locks on the class rather than the instance, so helper creation is serialized across
            // all scopes. The inner re-check keeps one repository per database.
            synchronized (CloudDataBase.class) {
                if (this.cloudHelper == null) {
                    this.cloudHelper = new CloudIOFileRepository(this.dbType);
                }
            }
        }
        return this.cloudHelper;
    }
}
