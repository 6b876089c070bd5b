package track.storage

import android.database.sqlite.SQLiteDatabase
import app.track.TrackRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The tracking SDK's event store at its size limit: before a new event goes in, the oldest events
 * are deleted to make room.
 */
@RunWith(RobolectricTestRunner::class)
class FullTrackStoreTest {

    @Test
    fun aFullStoreDropsItsOldestEventsForTheNewOne() {
        val tracker = TrackRegistry.get(7L)
        tracker.track("group", "first", JSONObject()).get()
        tracker.track("group", "second", JSONObject()).get()

        tracker.config.maxDatabaseSize = 1
        assertEquals(1, tracker.track("group", "third", JSONObject()).get())

        val path = RuntimeEnvironment.getApplication().getDatabasePath("track_sqlite_7").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data FROM track_event_all_net", null).use { rows ->
                val ids = generateSequence { if (rows.moveToNext()) JSONObject(rows.getString(0)).getString("event_id") else null }.toList()
                assertEquals(listOf("third"), ids)
            }
        }
    }
}
