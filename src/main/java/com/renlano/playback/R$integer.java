/*
 * Declares the id of a single integer resource read at run time.
 */
package com.renlano.playback;

public final class R$integer {
    public static final int botton_text_line_limit = 2131361796;

    private R$integer() {}
}
