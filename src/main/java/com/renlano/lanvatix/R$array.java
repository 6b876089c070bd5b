/*
 * Holds the integer identifier of one array resource as a constant.
 */
package com.renlano.lanvatix;

public final class R$array {
    public static final int pref_storage_values_with_sdcard = 2130903076;

    private R$array() {
    }
}
