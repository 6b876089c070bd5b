/*
 * An SQLiteException subclass built from nothing but a message string.
 */
package app.database.error

import android.database.sqlite.SQLiteException

class SQLiteDatabaseException(error: String) : SQLiteException(error)
