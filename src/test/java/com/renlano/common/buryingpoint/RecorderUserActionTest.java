package com.renlano.common.buryingpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.track.TrackRegistry;
import app.utils.TrackAesUtils;
import device.stdid.DeviceStdId;

@RunWith(RobolectricTestRunner.class)
public class RecorderUserActionTest {

    @Test
    public void aUserActionIsStoredByTheTrackingSdkWithItsHead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        BuryingPoint.addPlaySetting();
        // No system statistics provider here: the event goes to the tracking SDK, which records it on
        // its executor: wait for it.
        DeviceStdId.INSTANCE.getExecutor().submit(() -> { }).get();

        // No "AppCode" meta-data: the app's events go under app id 0, stored encrypted with its secret.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("track_sqlite_0").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT data, encrypt_type FROM track_event_all_net ORDER BY _id DESC LIMIT 1", null)) {
            assertTrue(row.moveToFirst());
            JSONObject event = new JSONObject(TrackAesUtils.INSTANCE.decryptAes(row.getString(0),
                    TrackRegistry.get(0L).secret(), row.getInt(1)));
            JSONObject body = event.getJSONObject("body");
            assertEquals("action_play_setting", body.getString("event_group"));
            assertEquals("event_play_setting", body.getString("event_id"));
            assertEquals("0", body.getJSONObject("event_info").getString("play_setting"));
            // The head carries the device facts as the SDK gives them.
            JSONObject head = event.getJSONObject("head");
            assertEquals("0", head.getString("$app_id"));
            assertEquals(Build.MODEL, head.getString("$model"));
            assertEquals(Build.BRAND, head.getString("$brand"));
            assertEquals(Build.VERSION.RELEASE, head.getString("$android_version"));
            assertEquals(context.getPackageName(), head.getString("$app_package"));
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
