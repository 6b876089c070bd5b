/*
 * Id of the module's one color, held as a compile-time constant.
 */
package com.renlano.privacypolicy;

public final class R$color {
    public static final int common_background_color = 0x7f06006f;

    private R$color() {
    }
}
