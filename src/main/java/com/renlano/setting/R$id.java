/*
 * Holds view resource ids for the settings module's layouts, including the fragment container used
 * by SettingRecorderActivity.
 */
package com.renlano.setting;

public final class R$id {
    public static final int appBarLayout = 2131296374;
    public static final int divider_line;
    public static final int root_layout;
    public static final int scroll_view = 2131297240;
    public static final int toolbar;
    public static final int tv_icp_info;
    public static final int tv_licence;
    public static final int tv_title;

    static {
        // Fields assigned in this block are not compile-time constants, unlike appBarLayout and
        // scroll_view, so other classes read them at run time.
        divider_line = 2131296653;
        root_layout = 2131297211;
        toolbar = 2131297437;
        tv_icp_info = 2131297498;
        tv_licence = 2131297499;
        tv_title = 2131297544;
    }

    private R$id() {
    }
}
