/*
 * Reports a card or survey event as an action code plus the space tag and card code. The same five
 * codes are repeated as constants on the nested Companion singleton, so callers can use either
 * form.
 */
package com.oplus.questionnaire;

public interface CDPCallback {
    int ACTION_CARD_IGNORED = 1;
    int ACTION_CARD_SHOWN = 2;
    int ACTION_NO_DATA = 4;
    int ACTION_SURVEY_SUBMITTED = 3;
    int DATA_VALID = 5;
    // qualified so the initializer reads the nested class's static instance
    Companion Companion = CDPCallback.Companion.INSTANCE;

    void callback(int actionType, String spaceTag, String cardCode);

    public static final class Companion {
        public static final int ACTION_CARD_IGNORED = 1;
        public static final int ACTION_CARD_SHOWN = 2;
        public static final int ACTION_NO_DATA = 4;
        public static final int ACTION_SURVEY_SUBMITTED = 3;
        public static final int DATA_VALID = 5;
        public static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
