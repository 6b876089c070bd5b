package com.renlano.common.buryingpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.stdid.DeviceStdId;

@RunWith(RobolectricTestRunner.class)
public class RecorderUserActionTest {

    @Test
    public void aUserActionIsStoredByTheTrackingSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        BuryingPoint.addPlaySetting();
        // No system statistics provider here: the event goes to the tracking SDK, which stores it on
        // its executor: wait for it.
        DeviceStdId.INSTANCE.getExecutor().submit(() -> { }).get();

        // No "AppCode" meta-data: the app's events go under app id 0.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("track_sqlite_0").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT data FROM track_event_all_net ORDER BY _id DESC LIMIT 1", null)) {
            assertTrue(row.moveToFirst());
            JSONObject event = new JSONObject(row.getString(0));
            assertEquals("action_play_setting", event.getString("event_group"));
            assertEquals("event_play_setting", event.getString("event_id"));
            assertEquals("0", event.getJSONObject("event_info").getString("play_setting"));
        }
        // The SDK keeps the app ids it tracks for in its common store.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("track_sqlite_common").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT app_id FROM app_ids", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(0L, row.getLong(0));
        }
    }
}
