package sqlite

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * A database that queries can be run on.
 */
interface Database {
    fun query(query: SupportSQLiteQuery): Cursor?
}
