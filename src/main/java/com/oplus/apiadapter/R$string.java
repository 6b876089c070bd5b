/*
 * Exposes the integer resource id of the app_name string in a class that cannot be instantiated.
 */
package com.oplus.apiadapter;

@SuppressWarnings("all")
public final class R$string {

    public static final int app_name = 0x7f10002f;

    @SuppressWarnings("ALL")
    private R$string() {
    }

}
