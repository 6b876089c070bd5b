// Stand-in for the vendor UI kit's COUITintUtil: tints a drawable with one colour.
package com.garberex.appcompat.tintimageview;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class COUITintUtil {
    private COUITintUtil() {
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
