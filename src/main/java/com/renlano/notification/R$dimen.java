/*
 * Lists constant int identifiers for Android dimension resources that size notification buttons
 * and the service status bar layout.
 */
package com.renlano.notification;

public final class R$dimen {
    private R$dimen() {
    }
    /**
     * Button sizing covers a background radius, horizontal content padding, a height, and a min
     * and max width pair.
     */
    public static final int notification_btn_background_radius = 2131167143;
    public static final int notification_btn_content_padding_horizontal = 2131167144;
    public static final int notification_btn_height = 2131167145;
    public static final int notification_btn_max_width = 2131167146;
    public static final int notification_btn_min_width = 2131167147;
    public static final int service_statusbar_layoutheight = 2131167280;
    /**
     * Callers must reference layoutwidht with exactly this spelling.
     */
    public static final int service_statusbar_layoutwidht = 2131167281;
    public static final int service_statusbar_minheight = 2131167282;
    public static final int statusbar_info_line2marginTop = 2131167301;
    public static final int statusbar_info_paddingleft = 2131167302;
    public static final int statusbar_info_paddingright = 2131167303;
    public static final int statusbar_infocontent_layout_width = 2131167304;
}
