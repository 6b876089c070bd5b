// Stand-in for the vendor UI kit's COUIThemeOverlay: applies the kit's colour attributes to a theme.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class COUIThemeOverlay {
    /** The style in the app's resources (values/styles_uikit.xml) that holds the kit's colours. */
    private static final String OVERLAY_STYLE = "ThemeOverlay.COUI.Colors";
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    private COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    /** Adds the kit's colour attributes to the context's theme; values the theme already sets stay. */
    public void applyThemeOverlays(Context context) {
        int style = context.getResources().getIdentifier(OVERLAY_STYLE, "style", context.getPackageName());
        if (style != 0) {
            context.getTheme().applyStyle(style, false);
        }
    }
}
