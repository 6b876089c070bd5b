/*
 * Decides whether the UI is in dark mode. When BaseUtil.isAndroidROrLater is true it delegates to
 * COUIDarkModeUtil; otherwise it reads the UiModeManager setting.
 */
package com.renlano.base.utils;

import android.app.UiModeManager;
import android.content.Context;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;

public class NightModeUtil {

    public static final String TAG = "NightModeUtil";

    public static final int NIGHT_MODE_ENHANCED = 0;

    public static final int NIGHT_MODE_NORMAL = 1;

    public static final int NIGHT_MODE_SOFT = 2;

    public  static final float EMPTY_ICON_ALPHA = 0.4f;

    public static boolean isNightMode(Context context) {
        if (BaseUtil.isAndroidROrLater()) {
            return COUIDarkModeUtil.isNightMode(context);
        } else {
            UiModeManager mUiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // Only MODE_NIGHT_YES counts, so automatic or unknown modes and a missing service give
            // false.
            return (mUiModeManager != null && mUiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES);
        }
    }
}
