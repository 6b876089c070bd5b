/*
 * Holds device identifiers for the process in a single enum instance. init asks CloudHelper
 * whether an identifier provider is available, copies three ids if so, creates a random UUID and
 * then asks CloudHelper to refresh. Getters return empty strings until init runs or when no
 * provider exists.
 */
package com.renlano.base.utils;

import util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import app.device.CloudHelper;

public enum OpenIdUtils {
    INSTANCE;
    private String mDUID = "";
    private String mUUID = "";
    private String mGUID = "";
    private String mOUID = "";


    public OpenIdUtils init(Context context){
        CloudHelper.checkIdProviderPackages(context);
        boolean isSupport = CloudHelper.isIdAvailable();
        LogUtil.logWithValue("isSupport:", isSupport, "OpenIdUtils");
        if (isSupport) {
            mDUID = CloudHelper.getDuid(context);
            mGUID = CloudHelper.getGuid(context);
            mOUID = CloudHelper.getOuid(context);
        }
        // Regenerated on every init call, so the value changes if init runs again.
        mUUID = UUID.randomUUID().toString();
        DebugUtil.i("OpenIdUtils", "oldId is empty: " + TextUtils.isEmpty(mDUID)
                + ", mBackUpId: " + mUUID + ", other1: " + mDUID + ", other2: " + mGUID
                + ", other3: " + mOUID);

        CloudHelper.refreshIds(context);
        return this;
    }

    public String getDUID() {
        return mDUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getOUID() {
        return mOUID;
    }
}
