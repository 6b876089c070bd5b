// Stand-in for the vendor UI kit's COUIContextUtil: theme colour lookups on a context.
package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.garberex.appcompat.theme.COUIThemeOverlay;

public final class COUIContextUtil {
    private COUIContextUtil() {
    }

    /** The colour the context's theme gives the attribute, or defaultColor when it gives none. */
    public static int getAttrColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (context == null || !context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The context with the kit's colour attributes applied to a copy of its theme. */
    public static Context getCOUIThemeContext(Context context) {
        Context themed = new ContextThemeWrapper(context, context.getApplicationInfo().theme);
        COUIThemeOverlay.getInstance().applyThemeOverlays(themed);
        return themed;
    }
}
