/*
 * Holds integer identifiers for view ids, such as the mark photo, mark time and description text,
 * the more-menu button, a guide line and the root layout.
 */
package com.renlano.lanvatix;

public final class R$id {
    public static final int btnMenuMore = 2131296425;
    public static final int cursor_tag = 2131296595;
    public static final int guide_line = 2131296767;
    public static final int img_mark_photo = 2131296806;
    public static final int marginEndView = 2131296959;
    public static final int mark_item_layout = 2131296964;
    public static final int root_layout = 2131297211;
    public static final int text_mark_description = 2131297404;
    public static final int text_mark_time = 2131297405;

    private R$id() {
    }
}
