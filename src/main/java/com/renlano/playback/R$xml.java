/*
 * Declares the id of one XML resource, loaded at run time through the resource APIs.
 */
package com.renlano.playback;

public final class R$xml {
    public static final int play_setting_dialog_preference = 2131951621;

    private R$xml() {}
}
