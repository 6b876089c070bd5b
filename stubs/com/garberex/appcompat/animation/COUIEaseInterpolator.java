// Stand-in for the vendor UI kit's COUIEaseInterpolator: the kit's ease curve as a path interpolator.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIEaseInterpolator extends PathInterpolator {
    public COUIEaseInterpolator() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
