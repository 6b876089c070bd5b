/*
 * Holds integer identifiers for animation resources, which code hands to Android resource lookups
 * instead of file names.
 */
package com.renlano.browsefile;

public final class R$anim {
    public static final int detail_fragment_alpha_in = 2130772079;
    public static final int detail_fragment_alpha_out = 2130772080;
    public static final int detail_fragment_alpha_out_interpolator = 2130772081;

    private R$anim() {
    }
}
