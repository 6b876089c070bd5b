/*
 * Holds identifiers for integer resources, which code resolves with getInteger to get the
 * configured number.
 */
package com.renlano.browsefile;

public final class R$integer {
    public static final int search_result_text_length_after_keywords = 2131361879;
    public static final int search_result_text_length_before_keywords = 2131361880;

    private R$integer() {
    }
}
