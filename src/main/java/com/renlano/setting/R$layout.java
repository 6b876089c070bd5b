/*
 * Holds layout resource ids for the settings module's screens.
 */
package com.renlano.setting;

public final class R$layout {
    public static final int activity_open_source;
    public static final int activity_privacy_policy;
    public static final int activity_record_about;
    public static final int activity_setting_recorder;

    static {
        activity_open_source = 2131492894;
        activity_privacy_policy = 2131492900;
        activity_record_about = 2131492902;
        // SettingRecorderActivity sets this layout as its content view and uses root_layout inside
        // it as the fragment container.
        activity_setting_recorder = 2131492905;
    }

    private R$layout() {
    }
}
