/*
 * Declares ids of raw resources, which are opened as unprocessed byte streams. Most names come in
 * light and night pairs, such as ic_transferring_light and ic_transferring_night, and the caller
 * must pick the one for the current theme.
 */
package com.renlano.playback;

public final class R$raw {
    public static final int ic_convert_content_empty = 2131689476;
    public static final int ic_convert_content_empty_night = 2131689477;
    public static final int ic_converting_content = 2131689478;
    public static final int ic_converting_content_night = 2131689479;
    public static final int ic_summary_generating = 2131689484;
    public static final int ic_transferring_light = 2131689485;
    public static final int ic_transferring_night = 2131689486;

    private R$raw() {}
}
