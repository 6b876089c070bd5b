// Stand-in for the audio monitor app's provider (authority com.oplus.thirdapp.toogle.status) that
// answers, through getType, whether recording for other apps is switched on ("1") or off ("0").
package com.oplus.thirdapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ToggleStatusProvider extends ContentProvider {
    /** The switch the other app's settings page keeps; off until its owner turns it on. */
    public static volatile boolean switchOn = false;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return switchOn ? "1" : "0";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
