/*
 * Declares the app's Room database, its four data-access objects and its schema history from
 * version 1 to 3. Companion.initDB must store the application context before the first getDb call,
 * because the lazy builder and Migration2To3 both read that static field. getDb builds the
 * database once through the lazy holder. Room then applies Migration1To2 and Migration2To3 to
 * older files, while CreatedCallback replays both on a new file.
 */
package com.oplus.questionnaire.data;

import android.content.Context;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.oplus.questionnaire.data.dao.AntiFatigueDao;
import com.oplus.questionnaire.data.dao.IgnoredServiceDao;
import com.oplus.questionnaire.data.dao.SpaceDataDao;
import com.oplus.questionnaire.data.dao.UserOperationDao;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import util.AppLogger;

import com.oplus.questionnaire.data.AppDatabase.Companion.Migration1To2;
import com.oplus.questionnaire.data.AppDatabase.Companion.Migration2To3;

import common.ArrayUtils;

public abstract class AppDatabase extends RoomDatabase {
    public static final Companion companion = new Companion(null);
    /**
     * Set only by initDB, and it stays null until then.
     */
    static Context application;

    /**
     * Builds the database on the first getValue call and returns that same instance on every later
     * call.
     */
    private static final Lazy<AppDatabase> dbDelegate = LazyKt.lazy(AppDatabase$Initializer.INSTANCE);
    public static final String TAG = "AppDatabase";
    /**
     * CreatedCallback runs these in array order, so the step from 1 to 2 always runs before the
     * step from 2 to 3.
     */
    static final Migration[] MIGRATIONS = new Migration[]{Migration1To2.INSTANCE, Migration2To3.INSTANCE};

    public abstract SpaceDataDao spaceDataDao();

    public abstract IgnoredServiceDao ignoredServiceDao();

    public abstract AntiFatigueDao antiFatigueStrategyDao();

    public abstract UserOperationDao userOperationDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void initDB(Context application) {
            final Companion companion = AppDatabase.companion;
            // The static field keeps the application context rather than the context passed in, so
            // a short-lived caller such as an activity is not held for the life of the process.
            final Context applicationContext = application.getApplicationContext();
            AppDatabase.application = applicationContext;
        }


        public final AppDatabase getDb() {
            // The first call builds the database through AppDatabase$Initializer, and later calls
            // return the cached instance.
            return dbDelegate.getValue();
        }

        public static final class CreatedCallback extends RoomDatabase.Callback {
            public static final CreatedCallback INSTANCE = new CreatedCallback();

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // A freshly created database is brought up to date by running every migration on it.
                Migration[] migrations = AppDatabase.MIGRATIONS;
                ArrayList<Unit> results = new ArrayList<>(migrations.length);
                for (Migration migration : migrations) {
                    // Every table statement in the migrations is CREATE ... IF NOT EXISTS or DROP
                    // ... IF EXISTS, so running them against tables that already exist leaves
                    // those tables unchanged.
                    migration.migrate(db);
                    results.add(Unit.INSTANCE);
                }
                Log.d(AppDatabase.TAG, "CreatedCallBack");
            }
        }

        public static final class Migration1To2 extends Migration {
            public static final Migration1To2 INSTANCE = new Migration1To2();

            public Migration1To2() {
                // Room runs this when the stored schema version is 1 and the target version is at
                // least 2.
                super(1, 2);
            }

            @Override
            public void migrate(SupportSQLiteDatabase database) {
                AppLogger.INSTANCE.debug(AppDatabase.TAG, "MIGRATION_1_2 begin");
                // Adds the two tables that version 2 introduced. The column lists match what
                // AppDatabase_Impl creates and validates for these tables.
                database.execSQL("CREATE TABLE IF NOT EXISTS `antiFatigueStrategy` (`contentTypeId` INTEGER NOT NULL, `antiFatigueStrategyId` INTEGER NOT NULL, " +
                        "`closeContinueTimeLimit` INTEGER NOT NULL, `closeSumTimeLimit` INTEGER NOT NULL, `invisiblePeriod` INTEGER NOT NULL, PRIMARY KEY(`contentTypeId`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `userOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serviceId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, " +
                        "`operationType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `timestampReadable` TEXT NOT NULL)");
                AppLogger.INSTANCE.debug(AppDatabase.TAG, "MIGRATION_1_2 end");
            }
        }

        public static final class Migration2To3 extends Migration {
            public static final Migration2To3 INSTANCE = new Migration2To3();

            public Migration2To3() {
                super(2, 3);
            }

            @Override
            public void migrate(SupportSQLiteDatabase database) {
                AppLogger.INSTANCE.debug(AppDatabase.TAG, "MIGRATION_2_3 begin");
                // This definition must stay identical to the spaceData table in AppDatabase_Impl,
                // or the schema check after migrating fails and the database does not open.
                String createSpaceDataTable = "CREATE TABLE IF NOT EXISTS `spaceData` (" +
                        "`serviceId` INTEGER NOT NULL, " +
                        "`moduleId` TEXT NOT NULL, " +
                        "`timestamp` TEXT NOT NULL, " +
                        "`version` INTEGER NOT NULL, " +
                        "`spaceType` TEXT NOT NULL, " +
                        "`spaceCode` TEXT NOT NULL, " +
                        "`priority` INTEGER NOT NULL, " +
                        "`contentInfo` TEXT NOT NULL, " +
                        "`contentTypeId` INTEGER NOT NULL, " +
                        "`antifatigueExposureMax` INTEGER NOT NULL, " +
                        "`cornerRadius` REAL NOT NULL, " +
                        "PRIMARY KEY(`serviceId`))";
                database.execSQL(createSpaceDataTable);
                // The questionnaires table is dropped outright, and none of its rows are copied
                // into spaceData.
                String dropQuestionnaireTable = "DROP TABLE IF EXISTS `questionnaires`";
                database.execSQL(dropQuestionnaireTable);
                // Passes the application context set by initDB and two key names to
                // ArrayUtils.removeKey; if initDB was skipped, a null context reaches it.
                ArrayUtils.removeKey(application, "serviceInfoParams");
                ArrayUtils.removeKey(application, "ignoreTimestamp");
                AppLogger.INSTANCE.debug(AppDatabase.TAG, "MIGRATION_2_3 end");
            }
        }
    }
}
