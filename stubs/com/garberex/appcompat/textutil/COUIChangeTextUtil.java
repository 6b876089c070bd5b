// Stand-in for the vendor UI kit's COUIChangeTextUtil: caps text sizes at large font scales.
package com.garberex.appcompat.textutil;

import android.util.TypedValue;
import android.widget.TextView;

public final class COUIChangeTextUtil {
    /** Largest font scale for each level: level 2 caps at 1.15, level 3 at 1.3, 4 at 1.45, 5 at 1.6. */
    private static final float[] SCALE_CAPS = {1.0f, 1.0f, 1.15f, 1.3f, 1.45f, 1.6f};

    private COUIChangeTextUtil() {
    }

    /** The size scaled by fontScale, with the scale capped by level; textSize is already scaled. */
    public static float getSuitableFontSize(float textSize, float fontScale, int level) {
        if (level < 2 || fontScale <= 0) {
            return textSize;
        }
        float cap = SCALE_CAPS[Math.min(level, SCALE_CAPS.length - 1)];
        return fontScale <= cap ? textSize : textSize / fontScale * cap;
    }

    public static void adaptFontSize(TextView textView, int level) {
        float fontScale = textView.getResources().getConfiguration().fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getSuitableFontSize(textView.getTextSize(), fontScale, level));
    }
}
