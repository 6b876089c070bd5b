/*
 * Cross-process ContentProvider that serves a key-value store and stores tracking records for
 * other processes. call() picks a typed get or set handler by method name. Each handler reads the
 * key, the value and an optional data type from extras under the BUNDLE_KEY_* names. Getters
 * answer with a Bundle holding the result under BUNDLE_KEY_SP_VALUE. String and boolean handlers
 * use only the PUBLIC store. Int and long handlers use PRIVATE when the data type string equals
 * PRIVATE's type, and PUBLIC otherwise. insert accepts only the CloudTrackEntity path and writes
 * it to the public database. query, update, delete and getType do nothing.
 */
package com.heytap.cloudkit.libcommon.provider;

import cloudtrack.ProviderUris;

import cloudtrack.TrackReportManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.CloudKitLog;
import app.cynenix.CloudKeyValue;
import app.compat.CloudHelper;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import datascope.DataScope;

import config.CloudSdkSettings;

public class CloudAcrossProcDataProvider extends ContentProvider {
    private static final String TAG = "CloudAcrossProcDataProvider";
    /**
     * Bundle keys shared by callers and this provider: the entry key, the data type string, and
     * the value in both the request and the reply.
     */
    public static final String BUNDLE_KEY_SP_KEY = "bundle_key_spkey";
    public static final String BUNDLE_KEY_SP_DATA_TYPE = "bundle_key_spdatatype";
    public static final String BUNDLE_KEY_SP_VALUE = "bundle_key_spvalue";
    /**
     * Built in onCreate; insert relies on it to recognise the track URI.
     */
    private UriMatcher mUriMatcher;
    private static final int CLOUD_TRACK_URI_CODE = 2;

    public static final String CLOUD_SP_KEY_DUID = "cloudkit_key_saved_duid";
    public static final String CLOUD_SP_KEY_OUID = "cloudkit_key_saved_ouid";
    public static final String CLOUD_SP_KEY_USERID = "cloud_sp_key_userid";
    /**
     * Values stored under this key are kept out of the logs by the string get and set handlers.
     */
    public static final String CLOUD_SP_KEY_RSA_PUB_KEY = "cloudkit_key_rsa_public_k";
    public static final String CLOUD_SP_KEY_GUID = "cloudkit_key_saved_guid";
    public static final String CLOUD_SP_KEY_SHUTDOWN_SYNC = "cloudkit_key_shutdown_sync";
    public static final String CLOUD_SP_KEY_LAST_CHECK_REPORT_TS = "cloudkit_key_last_log_check_report_ts";
    public static final String CLOUD_SP_KEY_LOG_CHECK_REPORT_COUNT = "cloudkit_key_log_check_report_count";
    public static final String CLOUD_SP_KEY_MAX_LOG_CHECK_REPORT_COUNT = "cloudkit_key_log_max_check_report_count";
    /**
     * Method names that call() understands; they are compared exactly and case-sensitively.
     */
    public static final String METHOD_SET_STRING = "setString";
    public static final String METHOD_GET_STRING = "getString";
    public static final String METHOD_SET_BOOLEAN = "setBoolean";
    public static final String METHOD_GET_BOOLEAN = "getBoolean";
    public static final String METHOD_SET_INT = "setInt";
    public static final String METHOD_GET_INT = "getInt";
    public static final String METHOD_SET_LONG = "setLong";
    public static final String METHOD_GET_LONG = "getLong";

    @Override
    public boolean onCreate() {
        // Providers are created as the process starts, so this gives CloudSdkSettings its
        // application context early in any process hosting this provider.
        CloudSdkSettings.appContext = getContext();

        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority comes from ProviderUris' base URI, so only URIs under that authority can
        // match the track path.
        String authority = ProviderUris.getBaseUri().getAuthority();
        mUriMatcher.addURI(authority, "/public/CloudTrackEntity", CLOUD_TRACK_URI_CODE);
        CloudKitLog.info(TAG, "CloudAcrossProcDataProvider onCreate: ProcessId:" + Process.myPid());
        return true;
    }


    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        CloudKitLog.info(TAG, "CloudAcrossProcDataProvider: , ProcessId: " + Process.myPid() + ", method:" + method);

        // A null or unknown method name falls through to ContentProvider.call, which returns null
        // by default.
        if (METHOD_SET_STRING.equals(method)) {
            return setString(extras);
        } else if (METHOD_GET_STRING.equals(method)) {
            return getString(extras);
        } else if (METHOD_GET_BOOLEAN.equals(method)) {
            return getBoolean(extras);
        } else if (METHOD_SET_BOOLEAN.equals(method)) {
            return setBoolean(extras);
        } else if (METHOD_SET_INT.equals(method)) {
            return setInt(extras);
        } else if (METHOD_GET_INT.equals(method)) {
            return getInt(extras);
        } else if (METHOD_SET_LONG.equals(method)) {
            return setLong(extras);
        } else if (METHOD_GET_LONG.equals(method)) {
            return getLong(extras);
        }
        return super.call(method, arg, extras);
    }

    private Bundle getString(Bundle extras) {

        Bundle bundle = new Bundle();
        // With null extras the caller gets a null Bundle instead of an empty one. Every handler
        // here behaves the same way.
        if (extras == null) {
            CloudKitLog.error(TAG, "getString extras == null");
            return null;
        }

        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // The read goes straight to the PUBLIC store's CyneNix DAO. Whatever the DAO returns,
        // including null, is put into the reply unchanged.
        String value = CloudDataBase.getInstanceForType(CloudDataType.PUBLIC).getCyneNixDao().getValue(key);
        bundle.putString(BUNDLE_KEY_SP_VALUE, value);

        // The check ignores case, so the RSA key is kept out of the logs whatever its
        // capitalisation; every other key is logged together with its value.
        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
            CloudKitLog.info(TAG, "getCloudKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
        }
        return bundle;
    }


    private Bundle setString(Bundle extras) {
        if (extras == null) {
            CloudKitLog.error(TAG, "setStringKeyValue extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String value = extras.getString(BUNDLE_KEY_SP_VALUE);

        // Writes go through CloudHelper's cross-process save, while reads in getString query the
        // DAO directly.
        CloudHelper.saveStringCrossProcess(key, value, CloudDataType.PUBLIC);

        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(key)) {
            CloudKitLog.info(TAG, "setStringKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
        }
        return new Bundle();
    }

    private Bundle getBoolean(Bundle extras) {

        Bundle bundle = new Bundle();


        if (extras == null) {
            CloudKitLog.error(TAG, "getBooleankeyValue: extras == null ProcessId: " + Process.myPid());
            return null;
        }

        String key = extras.getString(BUNDLE_KEY_SP_KEY);

        // false is passed as the second argument to getBooleanConfig, and the key is read from the
        // PUBLIC store.
        boolean value = CloudHelper.getBooleanConfig(key, false, CloudDataType.PUBLIC);

        bundle.putBoolean(BUNDLE_KEY_SP_VALUE, value);

        CloudKitLog.info(TAG, "getBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
        return bundle;
    }

    private Bundle setBoolean(Bundle extras) {
        if (extras == null) {
            CloudKitLog.error(TAG, "setBooleankeyValue extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // Bundle.getBoolean gives false when the value is absent, so a missing value is saved as
        // false.
        boolean value = extras.getBoolean(BUNDLE_KEY_SP_VALUE);

        CloudHelper.saveBooleanCrossProcess(key, value, CloudDataType.PUBLIC);

        CloudKitLog.info(TAG, "setBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
        return new Bundle();
    }

    private Bundle setInt(Bundle extras) {

        if (extras == null) {
            CloudKitLog.error(TAG, "setInt extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        // Bundle.getInt gives 0 when the value is absent.
        int value = extras.getInt(BUNDLE_KEY_SP_VALUE);
        String dataTypeStr = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
        CloudDataType dataType = CloudDataType.PUBLIC;
        // Only an exact match of PRIVATE's type string selects PRIVATE; null or any other string
        // keeps PUBLIC.
        if (CloudDataType.PRIVATE.getType().equals(dataTypeStr)) {
            dataType = CloudDataType.PRIVATE;
        }
        // The int is stored as its decimal string, for example 42 becomes "42". getInt and getLong
        // parse that string back.
        String valueStr = String.valueOf(value);

        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setKey(key);
        cloudKeyValue.value = valueStr;
        // Unlike the other setters, this one inserts through the DAO directly instead of a
        // CloudHelper save method.
        CloudDataBase.getInstanceForType(dataType).getCyneNixDao().insert(cloudKeyValue);

        CloudKitLog.info(TAG, "setIntKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value + ",, " + dataTypeStr);
        return new Bundle();
    }

    private Bundle getInt(Bundle extras) {

        if (extras == null) {
            CloudKitLog.error(TAG, "getIntkeyValue: extras == null  ProcessId: " + Process.myPid());
            return null;
        }

        Bundle bundle = new Bundle();
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String dataTypeStr = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        // This is the same store choice as setInt, written the other way round: PRIVATE only for
        // an exact type match.
        CloudDataType dataType = CloudDataType.PRIVATE;
        if (!CloudDataType.PRIVATE.getType().equals(dataTypeStr)) {
            dataType = CloudDataType.PUBLIC;
        }
        String value = CloudDataBase.getInstanceForType(dataType).getCyneNixDao().getValue(key);

        // A missing or empty stored value reads as 0.
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            // A stored "-7" gives -7. A non-numeric string makes Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            result = Integer.valueOf(value);
        }

        bundle.putInt(BUNDLE_KEY_SP_VALUE, result);
        CloudKitLog.info(TAG, "setLong keyValue: , ProcessId: " + Process.myPid() + "," + key + " " + result + " " + dataTypeStr);
        return bundle;
    }

    private Bundle setLong(Bundle extras) {
        if (extras == null) {
            CloudKitLog.error(TAG, "setLong extras == null");
            return null;
        }
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        long value = extras.getLong(BUNDLE_KEY_SP_VALUE);
        String dataTypeStr = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
        CloudDataType dataType = CloudDataType.PRIVATE;

        // A null data type, for example from a caller that never set one, makes this write go to
        // PUBLIC.
        if (!CloudDataType.PRIVATE.getType().equals(dataTypeStr)) {
            dataType = CloudDataType.PUBLIC;
        }
        CloudHelper.saveLongCrossProcess(key, value, dataType);

        CloudKitLog.info(TAG, "setLong KeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value + ",, " + dataTypeStr);
        return new Bundle();
    }

    private Bundle getLong(Bundle extras) {
        if (extras == null) {
            CloudKitLog.error(TAG, "getLong keyValue: extras == null  ProcessId: " + Process.myPid());
            return null;
        }
        Bundle bundle = new Bundle();
        String key = extras.getString(BUNDLE_KEY_SP_KEY);
        String dataTypeStr = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        CloudDataType dataType = CloudDataType.PRIVATE;

        if (!CloudDataType.PRIVATE.getType().equals(dataTypeStr)) {
            dataType = CloudDataType.PUBLIC;
        }
        String value = CloudDataBase.getInstanceForType(dataType).getCyneNixDao().getValue(key);

        // This follows the same parsing rule as getInt, using Long.parseLong. A value saved by
        // setInt as "42" under the same key and store reads back here as 42L.
        long result = 0;
        if (!TextUtils.isEmpty(value)) {
            result = Long.parseLong(value);
        }

        bundle.putLong(BUNDLE_KEY_SP_VALUE, result);

        CloudKitLog.info(TAG, "getLong keyValue: , ProcessId: " + Process.myPid() + "," + key + " " + result + " " + dataTypeStr);
        return bundle;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The provider exposes no cursor data; reads go through call().
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        CloudKitLog.debug(TAG, "insert uri = " + uri);
        // Only the track path is handled. Any other URI returns null and nothing is stored.
        switch (mUriMatcher.match(uri)) {
            case CLOUD_TRACK_URI_CODE:
                return insertTrack(contentValues);
        }
        return null;
    }

    private Uri insertTrack(ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }

        CloudTrackEntity trackEntity = CloudTrackEntity.parseContentValue(contentValues);

        // The PUBLIC-scope database is cast to CloudPublicBase to reach its track DAO. A positive
        // return value is taken as the new row id.
        long res = ((CloudPublicBase) CloudDataBase.getInstance(DataScope.PUBLIC)).getTrackDao().insert(trackEntity);
        if (res > 0) {
            CloudKitLog.debug(TAG, "insert track success row id = " + res);
            // The pending flag on TrackReportManager's SyncTriggerHolder is cleared only after a
            // row was stored. A failed insert leaves it as it was.
            TrackReportManager.SyncTriggerHolder.INSTANCE.setPending(false);
            // The result is the base URI with the row id appended as a path segment, for example
            // row 15 gives the base URI followed by "/15".
            return Uri.withAppendedPath(ProviderUris.getBaseUri(), String.valueOf(res));
        }

        return null;
    }
}
