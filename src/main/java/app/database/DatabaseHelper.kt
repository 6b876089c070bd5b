/*
 * Opens a SQLite database through the framework open helper and runs queries against the tables
 * registered from the config. Table classes are registered in the schema registry at construction.
 * The callback later asks the registry for the create or alter statements when the database is
 * first opened or upgraded, so registration must be complete before that first open. Each query
 * opens the writable database and returns null on any exception.
 */
package app.database

import android.app.Activity
import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.config2.DnsRequestOptions
import app.device.CloudHelper
import app.schema.SchemaRegistry
import java.util.concurrent.Executors

class DatabaseHelper(context: Context, var config: DatabaseConfig) {

    internal val openHelper: SupportSQLiteOpenHelper = context.run {
        // An Activity context is replaced by its application context so the helper does not keep a
        // reference to the activity.
        val appContext = if (this is Activity) applicationContext else this
        val name = config.name
        val callback = Callback(config.version)
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(appContext)
                .name(name)
                .callback(callback)
                .build()
        )
    }
    private val tableMap = SchemaRegistry()

    init {
        tableMap.register(*config.tables)
    }


    fun query(options: DnsRequestOptions): List<android.content.ContentValues>? {
        return try {
            val db = openHelper.writableDatabase
            CloudHelper.buildQuery(tableMap, db, options)
        } catch (e: Exception) {
            null
        }
    }


    private inner class Callback(version: Int) : SupportSQLiteOpenHelper.Callback(version) {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // Runs every create statement the registry builds for the registered tables.
            val sqls = tableMap.build()
            for (sql in sqls)
                db.execSQL(sql)
        }

        // Creates tables and columns that were added after oldVersion
        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion >= newVersion)
                return
            val sqls = tableMap.alter(oldVersion)
            for (sql in sqls)
                db.execSQL(sql)
        }
    }

    companion object {

        private val executorLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                Executors.newSingleThreadExecutor()
            }
    }
}
