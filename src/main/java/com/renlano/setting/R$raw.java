/*
 * Holds the resource id of the module's raw notice file.
 */
package com.renlano.setting;

public final class R$raw {
    public static final int notice;

    static {
        notice = 2131689490;
    }

    private R$raw() {
    }
}
