/*
 * Exposes one constant int identifier for an Android array resource.
 */
package com.renlano.notification;

public final class R$array {
    private R$array() {
    }
    public static final int pref_storage_values_with_sdcard = 2130903076;
}
