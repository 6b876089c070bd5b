// Stands in for the vendor statistics SDK 1.0 (com.heytap.statistics.NearMeStatistics). Nothing
// leaves the device: each event is one JSON line in files/statistics/base_event.log. The switch is
// on unless the app's preferences say otherwise.
package com.heytap.statistics;

import android.content.Context;

import com.heytap.statistics.event.CustomEvent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public final class NearMeStatistics {
    private NearMeStatistics() {
    }

    public static synchronized void onBaseEvent(Context context, int appId, CustomEvent event) {
        if (context == null || event == null) {
            return;
        }
        try {
            JSONObject line = new JSONObject()
                    .put("time", System.currentTimeMillis())
                    .put("appId", appId)
                    .put("category", event.category)
                    .put("event", event.eventId)
                    .put("params", new JSONObject(event.params == null ? new HashMap<String, Object>() : event.params));
            File dir = new File(context.getApplicationContext().getFilesDir(), "statistics");
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, "base_event.log"), true)) {
                writer.append(line.toString()).append('\n');
            }
        } catch (IOException | org.json.JSONException e) {
            // the event is dropped
        }
    }

    public static boolean isSwitchOn(Context context) {
        return context != null && context.getSharedPreferences("statistics", Context.MODE_PRIVATE)
                .getBoolean("switch_on", true);
    }
}
