/*
 * View id constants for this module, all in the 0x7f09 range; being compile-time constants, each
 * value is copied into every class that reads it.
 */
package com.renlano.privacypolicy;

public final class R$id {
    public static final int appBarLayout = 0x7f090076;

    public static final int divider_line = 0x7f09018d;
    public static final int load_failed_view = 0x7f0902aa;
    public static final int loading_layout = 0x7f0902ad;
    public static final int network_disconnect_view = 0x7f09032e;
    public static final int root_layout = 0x7f0903bb;
    public static final int toolbar = 0x7f09049d;
    public static final int web_view = 0x7f090543;
    public static final int container = 0x7f090105;

    private R$id() {
    }
}
