/*
 * Holds the integer identifier of the mark list item layout.
 */
package com.renlano.lanvatix;

public final class R$layout {
    public static final int item_mark_list = 2131493132;

    private R$layout() {
    }
}
