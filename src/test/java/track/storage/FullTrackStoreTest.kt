package track.storage

import android.database.sqlite.SQLiteDatabase
import app.track.TrackRegistry
import app.utils.TrackAesUtils
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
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
        BuryingPoint.addPlaySetting()
        BuryingPoint.addRestoreAll()
        DeviceStdId.executor.submit {}.get()

        // The app's events go under app id 0; its store is now over a one-byte limit.
        TrackRegistry.getConfig(0L).maxDatabaseSize = 1
        BuryingPoint.addEnterSettingOpen()
        DeviceStdId.executor.submit {}.get()

        val path = RuntimeEnvironment.getApplication().getDatabasePath("track_sqlite_0").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data, encrypt_type FROM track_event_all_net", null).use { rows ->
                val ids = generateSequence {
                    if (rows.moveToNext()) JSONObject(TrackAesUtils.decryptAes(rows.getString(0), "", rows.getInt(1))!!)
                        .getJSONObject("body").getString("event_id") else null
                }.toList()
                assertEquals(listOf("event_play_more"), ids)
            }
        }
    }
}
