/*
 * Turns a tracking event into ContentValues for the CloudTrackEntity table and reads such rows
 * back into an entity. parseTrackEvent adds a timestamp and a dash-free random id to the event's
 * own params map, serializes that map to JSON, and stores it with the event type's ordinal.
 * parseContentValue reads the content and type back.
 */
package com.heytap.cloudkit.libcommon.db.track;

import stat.StatEvent;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.UUID;

import app.cloud.CloudKitLog;

import app.interceptor.BrowseReceiver;

import app.compat.CloudHelper;

@Keep
public class CloudTrackEntity {

    public static final String TABLE_NAME = "CloudTrackEntity";
    private static final String KEY_TRACK_CONTENT = "track_content";
    private static final String KEY_TRACK_ID = "track_id";
    private static final String KEY_TRACK_TYPE = "track_type";
    private long trackId;
    private String trackContent;
    private int trackType;

    /**
     * Reads only content and type, so trackId stays 0; values must hold track_type, because its
     * Integer is unboxed into an int.
     */
    public static CloudTrackEntity parseContentValue(ContentValues values) {
        CloudTrackEntity trackEntity = new CloudTrackEntity();
        trackEntity.setTrackContent(values.getAsString(KEY_TRACK_CONTENT));
        trackEntity.setTrackType(values.getAsInteger(KEY_TRACK_TYPE));
        return trackEntity;
    }

    public static ContentValues parseTrackEvent(StatEvent event) {
        ContentValues values = new ContentValues();
        // This map is the event's own, so the two added keys stay in event.params after this call.
        HashMap<String, Object> trackParams = event.params;
        trackParams.put("timestamp", BrowseReceiver.currentTimestamp());
        // A UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes a 32-character hex string
        // with its four dashes removed.
        trackParams.put("uniqId", UUID.randomUUID().toString().replaceAll("[-]", ""));
        final String jsonParams = CloudHelper.toJsonString(trackParams);
        // An empty or null JSON result yields null instead of a row, so callers must check for
        // null before inserting.
        if (TextUtils.isEmpty(jsonParams)) {
            return null;
        }
        CloudKitLog.debug("CloudTrackUtils", "insert = " + jsonParams);
        values.put(KEY_TRACK_CONTENT, jsonParams);
        // Stores the enum ordinal, so reordering the event type constants changes what existing
        // rows mean.
        values.put(KEY_TRACK_TYPE, event.type.ordinal());
        return values;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public long getTrackId() {
        return trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }
}
