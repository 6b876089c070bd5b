/*
 * Id of the module's single XML resource, held as a compile-time constant.
 */
package com.renlano.privacypolicy;

public final class R$xml {
    public static final int fragment_privacy_policy = 0x7f130003;

    private R$xml() {
    }
}
