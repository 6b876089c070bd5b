package query

import android.database.Cursor
import android.database.MatrixCursor
import app.browse.RecordCounts
import com.renlano.common.utils.RecordModeUtil

/**
 * Counts the rows of a MediaStore audio cursor by record type (from relative_path) and copies the
 * rows of the asked view type into RecordCounts.cursor, which stays readable after this cursor is
 * closed. View types: 0 all, 1 standard, 2 interview, 3 meeting, 4 call.
 */
fun Cursor.parseRecordCounts(viewType: Int): RecordCounts {
    val result = RecordCounts()
    val rows = MatrixCursor(columnNames, count)
    val pathIdx = getColumnIndex("relative_path")
    if (moveToFirst()) {
        do {
            val recordType = RecordModeUtil.recordType(if (pathIdx >= 0) getString(pathIdx) else null)
            result.allCount++
            when (recordType) {
                0 -> result.standardCount++
                1 -> result.meetingCount++
                2 -> result.interviewCount++
                3 -> result.callCount++
            }
            val wanted = when (viewType) {
                1 -> recordType == 0
                2 -> recordType == 2
                3 -> recordType == 1
                4 -> recordType == 3
                else -> true
            }
            if (wanted) {
                rows.addRow(Array<Any?>(columnCount) { column ->
                    when (getType(column)) {
                        Cursor.FIELD_TYPE_INTEGER -> getLong(column)
                        Cursor.FIELD_TYPE_FLOAT -> getDouble(column)
                        Cursor.FIELD_TYPE_BLOB -> getBlob(column)
                        Cursor.FIELD_TYPE_NULL -> null
                        else -> getString(column)
                    }
                })
            }
        } while (moveToNext())
    }
    result.cursor = rows
    return result
}
