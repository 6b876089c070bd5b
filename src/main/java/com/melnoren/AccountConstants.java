/*
 * Holds static account values: a storage path made by appending a decoded suffix to the external
 * storage directory, and a device id preference key and value.
 */
package com.melnoren;

import android.os.Environment;

import app.device.CloudHelper;

public class AccountConstants {
    public static String storagePath = Environment.getExternalStorageDirectory()
            + CloudHelper.getXorValue("'KgdgzG['&]{mzKmf|mz'&jikc}x'&Lm~akmAl");

    public static String deviceIdPrefKey = "sp_k_deviceid";
    public static String deviceIdValue = "";
}
