/*
 * Sets the cloud rule maps of the tracking SDK's rule holder directly, records one play-setting
 * event through BuryingPoint, and reads it back from the SDK's local database to see what each
 * rule did to it.
 */
package app.track.upload

import android.database.sqlite.SQLiteDatabase
import app.utils.TrackAesUtils
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import track.TrackApi

/** The cloud rules on the SDK's record path: the black list drops or strips events, an event rule blanks head fields. */
@RunWith(RobolectricTestRunner::class)
class TrackRecordRulesTest {
    private val rules = TrackApi.getInstance(0L).remoteConfig.ruleHolder
    /**
     * Both rule maps are keyed by this event key, so it must match the event that addPlaySetting
     * records.
     */
    private val key = "action_play_setting_event_play_setting"

    @After
    fun tearDown() {
        // The rule holder comes from a shared TrackApi instance, so both maps are cleared after
        // each test to keep rules from carrying into other tests.
        rules.blackMap = emptyMap()
        rules.filterMap = emptyMap()
    }

    /**
     * Returns every stored event, decrypted according to its encrypt_type and parsed. Callers take
     * last() as the event just recorded.
     */
    private fun recordPlaySetting(): List<JSONObject> {
        BuryingPoint.addPlaySetting()
        // Waits on an empty task on DeviceStdId's executor before the database is read.
        DeviceStdId.executor.submit {}.get()
        val path = RuntimeEnvironment.getApplication().getDatabasePath("track_sqlite_0").path
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data, encrypt_type FROM track_event_all_net", null).use { rows ->
                generateSequence { if (rows.moveToNext()) JSONObject(TrackAesUtils.decryptAes(rows.getString(0), "", rows.getInt(1))!!) else null }.toList()
            }
        }
    }

    @Test
    fun anEventRuleBlanksHeadFieldsAndTheBlackListStripsOrDropsEvents() {
        // Bits 6 and 19 of the head switch: $model and $app_id.
        rules.filterMap = mapOf(key to EventRuleEntity(eventType = key, headSwitch = (1L shl 6) or (1L shl 19)))
        val head = recordPlaySetting().last().getJSONObject("head")
        assertEquals("", head.getString("\$model"))
        assertEquals("", head.getString("\$app_id"))
        // A head field outside the switch bits keeps its real value.
        assertEquals(android.os.Build.VERSION.RELEASE, head.getString("\$android_version"))

        // The black key lists fields to strip from event_info; the event itself is still stored.
        rules.blackMap = mapOf(key to EventBlackEntity(blackKey = "[\"play_setting\"]"))
        val stored = recordPlaySetting()
        assertFalse(stored.last().getJSONObject("body").getJSONObject("event_info").has("play_setting"))

        // A black entry with no keys drops the whole event, so the stored count stays as it was.
        rules.blackMap = mapOf(key to EventBlackEntity())
        assertEquals(stored.size, recordPlaySetting().size)
    }
}
