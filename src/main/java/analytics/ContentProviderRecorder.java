/*
 * Writes event data into a content provider. record flattens an EventData's parameter map into
 * ContentValues and passes them to insertRecord. insertRecord does the insert through an unstable
 * ContentProviderClient and reports success as a boolean. FallbackRecorder also calls insertRecord
 * directly to probe whether the provider is supported.
 */
package analytics;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;

import java.util.Map;

import event.EventData;
import logging.Logger2;
import messages.RecorderMessages;

public final class ContentProviderRecorder implements EventRecorder {
    private static final String TAG = "ContentProviderRecorder";

    /**
     * Returns true only when the insert call completes without throwing; a null resolver, a null
     * client or any exception yields false, and each of those cases is logged.
     */
    public static boolean insertRecord(Context context, String uriString, ContentValues values) {
        final Uri uri = Uri.parse(uriString);

        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger2.warn(TAG, RecorderMessages.CONTENT_RESOLVER_NULL);
            return false;
        }

        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client lets a crash of the provider's process surface here as an
            // exception instead of taking the calling process down with it.
            contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                Logger2.warn(TAG, RecorderMessages.CLIENT_NULL);
                return false;
            }
            contentProviderClient.insert(uri, values);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, e);
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return false;
    }


    @Override
    public void record(Context context, EventData data) {
        String url = "content://com.oplus.statistics.provider/track_event";
        ContentValues values = new ContentValues();
        // Walks a copy of data.params; values that are not String, Integer, Long or Boolean are
        // left out of the insert.
        for (Map.Entry<String, Object> entry : new ArrayMap<>(data.params).entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value instanceof String) {
                values.put(key, (String) value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value);
            }
        }
        insertRecord(context, url, values);
    }
}
