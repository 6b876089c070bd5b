/*
 * Reads and writes preference-style values across processes. Each method packs a key, and for ints
 * a data type, into a Bundle and sends it through ContentResolver.call to a provider named under
 * the app's own package. Every method first gets the resolver from CloudSdkSettings.appContext.
 * With no resolver, it does nothing or returns its default. Calls are synchronous, and any
 * exception from the call is logged and swallowed, so callers see the default rather than an
 * error. The single instance lives in InstanceHolder.
 */
package pelrevex;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.cloud.CloudKitLog;

import config.CloudSdkSettings;

import util.LogUtil;

public final class AcrossProcSpManager {

    /**
     * The instance is created once, when InstanceHolder is first initialised, not when
     * AcrossProcSpManager itself loads.
     */
    public static final class InstanceHolder {
        public static final AcrossProcSpManager instance = new AcrossProcSpManager();
    }

    /**
     * Returns null while CloudSdkSettings.appContext is unset; each caller then skips the write or returns
     * its default.
     */
    public ContentResolver getContentResolver() {
        Context context = CloudSdkSettings.appContext;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        return contentResolver;
    }

    /**
     * The authority comes from the package name joined by LogUtil.concat with the provider name.
     * Every caller here reaches this inside its try block, after getContentResolver has seen a
     * non-null appContext.
     */
    public Uri getCallUri() {
        return Uri.parse("content://" + LogUtil.concat(CloudSdkSettings.appContext.getPackageName(), ".", "CloudAcrossProcDataProvider") + "/CallMETHOD");
    }

    public void setString(String key, String value) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        bundle.putString("bundle_key_spvalue", value);
        // Values for the key matching cloudkit_key_rsa_public_k, in any letter case, are kept out
        // of the log. Every other key is logged with its value and the process id.
        if (!"cloudkit_key_rsa_public_k".equalsIgnoreCase(key)) {
            CloudKitLog.info("CloudAcrossProcSpMgr", "setString, PId: " + Process.myPid() + ", key: " + key + ", value: " + value);
        }
        try {
            // The Bundle returned by the provider is ignored, so the caller cannot tell whether
            // the write took effect.
            contentResolver.call(getCallUri(), "setString", (String) null, bundle);
        } catch (Exception e) {
            CloudKitLog.error("CloudAcrossProcSpMgr", "setString error " + e.toString());
        }
    }

    public int getInt(String key, CloudDataType dataType, int defaultValue) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return defaultValue;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        // dataType must be non-null: getType() runs before the try block, so a null propagates as
        // an exception instead of yielding defaultValue.
        bundle.putString("bundle_key_spdatatype", dataType.getType());
        try {
            Bundle call = contentResolver.call(getCallUri(), "getInt", (String) null, bundle);
            if (call == null) {
                CloudKitLog.error("CloudAcrossProcSpMgr", "getInt  result is null, defaultValue:" + defaultValue);
                return defaultValue;
            }
            // Bundle.getInt yields 0, not defaultValue, when the returned bundle has no value
            // under this key.
            int i = call.getInt("bundle_key_spvalue");
            CloudKitLog.info("CloudAcrossProcSpMgr", "getInt, PId: " + Process.myPid() + ", key: " + key + ", value: " + i);
            return i;
        } catch (Exception e) {
            CloudKitLog.error("CloudAcrossProcSpMgr", "getString error " + e.toString());
            return defaultValue;
        }
    }

    public String getString(String key) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        try {
            Bundle call = contentResolver.call(getCallUri(), "getString", (String) null, bundle);
            if (call == null) {
                CloudKitLog.error("CloudAcrossProcSpMgr", "getString methodName:getString, result is null");
                return null;
            }
            String string = call.getString("bundle_key_spvalue");
            // Same key filter as setString, so the filtered value is returned but never logged.
            if (!"cloudkit_key_rsa_public_k".equalsIgnoreCase(key)) {
                CloudKitLog.info("CloudAcrossProcSpMgr", "getString, PId: " + Process.myPid() + ", key: " + key + ", value: " + string);
            }
            return string;
        } catch (Exception e) {
            CloudKitLog.error("CloudAcrossProcSpMgr", "getString error " + e);
            return null;
        }
    }

    /**
     * Unlike setString, this logs every key together with its value and data type.
     */
    public void setInt(String key, int value, CloudDataType dataType) {
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        bundle.putString("bundle_key_spdatatype", dataType.getType());
        bundle.putInt("bundle_key_spvalue", value);
        CloudKitLog.info("CloudAcrossProcSpMgr", "setInt, PId: " + Process.myPid() + ", key: " + key + ", value: " + value + ", " + dataType);
        try {
            contentResolver.call(getCallUri(), "setInt", (String) null, bundle);
        } catch (Exception e) {
            CloudKitLog.error("CloudAcrossProcSpMgr", "setInt error " + e.toString());
        }
    }
}
