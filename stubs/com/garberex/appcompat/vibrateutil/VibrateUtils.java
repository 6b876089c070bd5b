// Stand-in for the vendor UI kit's VibrateUtils: whether the device has a linear motor vibrator.
package com.garberex.appcompat.vibrateutil;

import android.content.Context;
import android.os.Vibrator;

public final class VibrateUtils {
    private VibrateUtils() {
    }

    /** Taken as a vibrator that can vary amplitude, which linear motors can. */
    public static boolean isLinearMotorVersion(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        return vibrator != null && vibrator.hasVibrator() && vibrator.hasAmplitudeControl();
    }
}
