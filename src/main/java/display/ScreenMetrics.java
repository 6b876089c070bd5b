/*
 * Reports the display's full pixel height and width from the window service. Both methods keep no
 * state, query the window manager on every call and log the value before returning it.
 */
package display;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import app.compat.BuildVersion;

import logging.Logger2;

public final class ScreenMetrics {
    public static int getRealScreenHeight(Context context) {
        int height;
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When isAndroidR() holds, the bounds of the maximum window metrics are read; otherwise
        // the default display's real size is copied into a fresh Point.
        if (BuildVersion.isAndroidR()) {
            height = wm.getMaximumWindowMetrics().getBounds().height();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            height = size.y;
        }
        Logger2.debug("realScreenHeight = " + height);
        return height;
    }

    public static int getRealScreenWidth(Context context) {
        int width;
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (BuildVersion.isAndroidR()){
            width = wm.getMaximumWindowMetrics().getBounds().width();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            width = size.x;
        }
        Logger2.debug("realScreenWidth = " + width);
        return width;
    }
}
