/*
 * Holds attribute identifiers; R$styleable repeats both values inside its attribute arrays.
 */
package com.renlano.lanvatix;

public final class R$attr {
    public static final int backgroundWhole = 2130968710;
    public static final int item_max_wave_radio = 2130969913;

    private R$attr() {
    }
}
