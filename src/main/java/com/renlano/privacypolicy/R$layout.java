/*
 * Layout ids for this module, held as compile-time int constants.
 */
package com.renlano.privacypolicy;

public final class R$layout {
    public static final int activity_privacy_policy_info_web = 0x7f0c0025;

    public static final int fragment_privacy_policy_info = 0x7f0c00fb;

    private R$layout() {
    }
}
