// Stand-in for the vendor UI kit's COUIRoundRectUtil: a rounded rectangle path.
package com.garberex.appcompat.roundRect;

import android.graphics.Path;
import android.graphics.RectF;

public final class COUIRoundRectUtil {
    private static final COUIRoundRectUtil INSTANCE = new COUIRoundRectUtil();

    private COUIRoundRectUtil() {
    }

    public static COUIRoundRectUtil getInstance() {
        return INSTANCE;
    }

    public Path getPath(RectF rect, float radius) {
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }
}
