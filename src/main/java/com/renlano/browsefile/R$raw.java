/*
 * Holds identifiers for raw resources, which code opens as streams, for example with
 * openRawResource, instead of having them interpreted as images or values.
 */
package com.renlano.browsefile;

public final class R$raw {
    public static final int ic_no_record_json = 2131689480;
    public static final int ic_no_record_json_night = 2131689481;
    public static final int ic_search_no_result = 2131689482;
    public static final int ic_search_no_result_night = 2131689483;

    private R$raw() {
    }
}
