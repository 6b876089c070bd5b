package com.renlano.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Compact the version difference for Oplus
 * */
public class OplusCompactUtil {

    /**
     * isOver11dot3 is true only when the reported version code is strictly greater than 21.
     */
    private static final int OPLUS_OS_11_2 = 21;

    private static final String TAG = "OplusCompactUtil";

    /**
     * check whether the intent has a mate, if not null return the exactly package name to
     * invoke, otherwise return null
     * */
    public static String checkSupportActionActivityPackageName(Context context, String action) {
        // Returns the package of the first activity that PackageManager resolves for the action.
        // Returns null when nothing matches, when there is no PackageManager, or when any
        // exception is thrown, including one caused by a null context.
        try {
            Intent intent = new Intent(action);
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> mateInfos = pm.queryIntentActivities(intent,
                        PackageManager.GET_RESOLVED_FILTER);
                if(mateInfos.size() != 0)
                {
                    ActivityInfo mate = mateInfos.get(0).activityInfo;
                    if(mate != null)
                    {
                        return mate.packageName;
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "checkSupportActionActivityPackageName", e);
        }
        return null;
    }

    /**
     * set the action that fits the current oplus os version
     * */
    public static Intent getActionForIntent(Intent intent, String preVersionAction, String oplusVersionPackageName) {
        // Changes the action of the given intent and returns that same intent. On newer versions,
        // oplusVersionPackageName becomes the action string.
        if (intent == null) {
            return null;
        }
        if (isOver11dot3()) {
            intent.setAction(oplusVersionPackageName);
        } else {
            intent.setAction(preVersionAction);
        }
        return intent;
    }

    /**
     * Oplus os version
     * */
    public static int getOsVersion() {
        return AddonAdapterCompatUtil.getOplusOSVERSION();
    }

    /**
     * is oplus os later than 11.2
     * */
    public static boolean isOver11dot3() {
        return AddonAdapterCompatUtil.getOplusOSVERSION() > OPLUS_OS_11_2;
    }
}
