// Stand-in for the vendor UI kit's COUIPanelMultiWindowUtils: the status bar height.
package com.garberex.appcompat.panel;

import android.content.Context;

public final class COUIPanelMultiWindowUtils {
    private COUIPanelMultiWindowUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
