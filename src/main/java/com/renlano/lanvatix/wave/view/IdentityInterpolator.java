/*
 * Passes the animation fraction through unchanged, which gives linear timing.
 */
package com.renlano.lanvatix.wave.view;

import android.view.animation.Interpolator;

public final class IdentityInterpolator implements Interpolator{
    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
