/*
 * Holds XML resource ids for the about and settings preference screens, including a settings
 * variant without cloud.
 */
package com.renlano.setting;

public final class R$xml {
    public static final int record_about;
    public static final int settings;
    public static final int settings_unspport_cloud;

    static {
        record_about = 2131951624;
        settings = 2131951625;
        settings_unspport_cloud = 2131951626;
    }

    private R$xml() {
    }
}
