/*
 * Wraps an Android SQLite open helper around tables described by entity classes, giving update,
 * query, delete, count, insert and raw-SQL calls plus a transactional path. The parser built from
 * the configuration's classes supplies table names, create SQL and column metadata to both the
 * public methods and the open-helper callback. That callback builds tables and indexes on first
 * open and adds new tables or columns on upgrade. The single-statement calls check the calling
 * thread, then get a handle from the helper; runInTransaction instead hands out a TransactionDao
 * bound to one open transaction. Failures other than SQLiteDatabaseException are swallowed and
 * reported as null, 0 or no effect.
 */
package app.db

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.text.TextUtils
import app.compat.CloudHelper
import app.config2.DnsRequestOptions
import app.database.error.SQLiteDatabaseException
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SupportOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import entityparse.EntityParser
import entityparse.DefaultEntityParser as TableParser
import query.QueryParams
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class SqliteDatabase(context: Context, var config: DatabaseConfiguration) : Dao {
    /**
     * Parsed once at construction from config.tableClasses; all later calls and the schema
     * callback read table and column data from it.
     */
    val tableParser = TableParser().apply {
        parseTables(config.tableClasses)
    }
    /**
     * Creating the helper opens nothing; the file is created or migrated on the first
     * readableDatabase or writableDatabase access, which runs OpenHelperCallback.
     */
    val openHelper: SupportOpenHelper

    init {
        // An Activity is swapped for its application context so the helper does not hold on to the
        // Activity.
        val appContext = if (context is Activity) context.applicationContext else context
        val callback = OpenHelperCallback(config.version)
        requireNotNull(appContext) { "Must set a non-null context to create the configuration." }
        openHelper = FrameworkSQLiteOpenHelperFactory().create(
            SupportOpenHelper.Configuration.builder(appContext).name(config.dbName).callback(callback).build()
        )
    }

    /**
     * Throws when running on the main looper's thread unless config.allowMainThreadQueries is set;
     * each single-statement method calls it before touching the database.
     */
    fun checkNotOnMainThread() {
        if (!config.allowMainThreadQueries && Looper.getMainLooper() == Looper.myLooper()) {
            throw RuntimeException("should not run sqlite on main thread")
        }
    }

    /**
     * Runs the whole transaction on one writable handle. If transaction.run throws,
     * setTransactionSuccessful is skipped, so the finally block rolls the work back; only
     * SQLiteDatabaseException then escapes, and other exceptions are dropped. No main-thread check
     * is made here.
     */
    fun runInTransaction(transaction: DatabaseTransaction) {
        var db: SupportDatabase? = null
        try {
            db = openHelper.writableDatabase
            if (db != null) {
                db.beginTransaction()
                val dao = TransactionDao(db, tableParser)
                transaction.run(dao)
                db.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        } finally {
            // An open transaction is ended on both success and failure: committed only when marked
            // successful, else rolled back.
            if (db != null) CloudHelper.endTransactionSafely(db)
        }
    }

    /**
     * Applies values to matching rows of clazz's table with CONFLICT_REPLACE, so a row that would
     * break a unique constraint replaces the conflicting row. Does nothing when the table name is
     * empty; errors from the update itself are ignored, while a SQLiteDatabaseException from
     * opening the database or looking up the name is rethrown.
     */
    fun update(values: ContentValues, whereClause: String, clazz: Class<*>, whereArgs: Array<String>? = null) {
        checkNotOnMainThread()
        try {
            val db = openHelper.writableDatabase
            val table = tableParser.tableName(clazz)
            if (!TextUtils.isEmpty(table))
                try {
                    db.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, whereClause, whereArgs)
                } catch (e: Exception) {
                }
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
    }

    /**
     * Returns null rather than a list when an ignored error occurs, so callers must tell null
     * apart from an empty result.
     */
    fun <T> query(options: DnsRequestOptions, classType: Class<T>): List<T>? {
        checkNotOnMainThread()
        try {
            val db = openHelper.readableDatabase
            @Suppress("UNCHECKED_CAST")
            return CloudHelper.queryList(tableParser, classType, db, options.toQueryParams()) as List<T>?
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
        return null
    }

    /**
     * Returns the number of deleted rows, or 0 when the table name is empty or an ignored error
     * occurs. No argument array is passed, so whereClause must carry its values inline.
     */
    fun delete(whereClause: String, clazz: Class<*>): Int {
        checkNotOnMainThread()
        try {
            val db = openHelper.writableDatabase
            val table = tableParser.tableName(clazz)
            if (!TextUtils.isEmpty(table))
                return db.delete(table, whereClause, null)
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
        return 0
    }

    /**
     * Returns 0 both for no matching rows and for an ignored error.
     */
    fun count(clazz: Class<*>, whereClause: String): Int {
        checkNotOnMainThread()
        try {
            val db = openHelper.readableDatabase
            return CloudHelper.queryCount(tableParser, clazz, whereClause, db)
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
        return 0
    }

    /**
     * The result array comes from the shared insert helper; null means the call failed with an
     * ignored error.
     */
    fun insert(entityList: List<Any>, insertType: Dao.InsertType): Array<Long>? {
        checkNotOnMainThread()
        try {
            val db = openHelper.writableDatabase
            @Suppress("UNCHECKED_CAST")
            return CloudHelper.insertList(tableParser, db, entityList, insertType) as Array<Long>?
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
        return null
    }

    /**
     * Runs one statement with no result; an ignored error leaves no trace for the caller.
     */
    fun execute(sql: String) {
        checkNotOnMainThread()
        try {
            val db = openHelper.writableDatabase
            db.execSQL(sql)
        } catch (e: Exception) {
            if (e is SQLiteDatabaseException) throw e
        }
    }

    /**
     * Schema hooks run by the open helper on first access, with config.version as the target
     * version.
     */
    inner class OpenHelperCallback(version: Int) : SupportOpenHelper.Callback(version) {
        override fun onDowngrade(db: SupportDatabase, oldVersion: Int, newVersion: Int) {
            // Downgrades are left to the configured migration container; no SQL is run here.
            config.migrationContainer.onDowngrade(oldVersion, newVersion)
        }

        override fun onCreate(db: SupportDatabase) {
            // All create statements are gathered first and each runs on its own, so one failing
            // table does not stop the rest. Tables are created before indexes, which need them.
            val createTables = arrayListOf<String>()
            tableParser.dbTableMap.forEach { (clazz, _) ->
                tableParser.createTableSql(clazz)?.let {
                    createTables.add(it)
                }
            }
            createTables.forEach {
                try {
                    db.execSQL(it)
                } catch (e: Exception) {
                }
            }

            val createIndexes = arrayListOf<String>()
            tableParser.dbTableMap.forEach { (_, classBundle) ->
                val table = classBundle.tag ?: return@forEach
                classBundle.entries.forEach { deprecableField ->
                    val columns = arrayListOf<String>()
                    // Each entry yields one index over its column list. For example, table host
                    // with columns [name, domain] gives CREATE INDEX IF NOT EXISTS
                    // index_host_name_domain ON host(name, domain).
                    val indexName = StringBuilder().apply {
                        append("index_$table")
                        deprecableField.value.forEach {
                            append("_$it")
                            columns.add(it)
                        }
                    }.toString()
                    if (table.isNotEmpty()) createIndexes.add(StringBuilder().apply {
                        append("CREATE INDEX IF NOT EXISTS $indexName ON $table")
                        if (columns.isNotEmpty()) {
                            append("(")
                            columns.forEachIndexed { index, column ->
                                if (index == 0) append(column) else append(", $column")
                            }
                            append(")")
                        }
                    }.toString())
                }
            }
            createIndexes.forEach {
                try {
                    db.execSQL(it)
                } catch (e: Exception) {
                }
            }
        }

        override fun onUpgrade(db: SupportDatabase, oldVersion: Int, newVersion: Int) {
            // Only a version increase does any work; an equal or lower old version runs nothing.
            if (oldVersion < newVersion) {
                val updateSql = arrayListOf<String>()
                tableParser.dbTableMap.forEach { clazzBundle ->
                    val clazz = clazzBundle.key
                    clazzBundle.value.let { classBundle ->
                        if (classBundle.version > oldVersion) {
                            tableParser.createTableSql(clazz)?.let {
                                updateSql.add(it)
                            }
                        } else {
                            val table = tableParser.dbTableMap[clazz]?.tag
                            if (table.isNullOrEmpty()) return@let
                            // Each field newer than oldVersion becomes an ALTER TABLE ADD COLUMN;
                            // empty keys are skipped.
                            tableParser.columnMap[clazz]?.forEach { deprecableField ->
                                if (deprecableField.key.isEmpty()) return@forEach
                                (deprecableField.value).let { field ->
                                    if (field.version > oldVersion)
                                        // Example: table host, a field ttl with version 3 and
                                        // oldVersion 2 gives "alter table host add column ttl"
                                        // followed by the parser's SQL type. It adds " not null
                                        // unique" when field.enabled is set, and " default" with
                                        // the parser's value when there is one.
                                        updateSql.add(StringBuilder().apply {
                                            append("alter table $table add column ${field.name} ${tableParser.sqlType(field.valueType)}")
                                            if (field.enabled) append(" not null unique")
                                            tableParser.defaultValue(
                                                field.valueType,
                                                field.summary
                                            )?.let {
                                                append(" default $it")
                                            }
                                        }.toString())
                                }
                            }
                        }
                    }
                }
                // Statements run one by one with errors ignored, so a failed step leaves the
                // others applied and the helper still records the new version.
                updateSql.forEach {
                    try {
                        db.execSQL(it)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * A Dao bound to the handle of a running transaction: it opens nothing and checks no thread.
     * Errors from query, delete and insert propagate into runInTransaction and roll the
     * transaction back. Update and execute swallow their errors, so a failed statement there still
     * lets the rest commit.
     */
    inner class TransactionDao constructor(
        private val db: SupportDatabase,
        private val parser: EntityParser
    ) : Dao {
        fun update(values: ContentValues, whereClause: String, clazz: Class<*>) {
            val table = parser.tableName(clazz)
            if (!TextUtils.isEmpty(table))
                try {
                    db.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, whereClause, null)
                } catch (e: Exception) {
                }
        }

        fun <T> query(options: DnsRequestOptions, classType: Class<T>): List<T>? {
            @Suppress("UNCHECKED_CAST")
            return CloudHelper.queryList(parser, classType, db, options.toQueryParams()) as List<T>?
        }

        fun delete(whereClause: String, clazz: Class<*>): Int {
            val table = parser.tableName(clazz)
            if (!TextUtils.isEmpty(table))
                return db.delete(table, whereClause, null)
            return 0
        }

        fun insert(entityList: List<Any>, insertType: Dao.InsertType): Array<Long>? {
            @Suppress("UNCHECKED_CAST")
            return CloudHelper.insertList(parser, db, entityList, insertType) as Array<Long>?
        }

        fun execute(sql: String) {
            try {
                db.execSQL(sql)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /** The query in the form the shared query helper takes. */
        private fun DnsRequestOptions.toQueryParams() =
            QueryParams(enabled, tags, name, aliases, prefix, suffix, domain, fallback)

        @JvmField
        val executor: Lazy<ExecutorService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newSingleThreadExecutor()
        }
    }
}
