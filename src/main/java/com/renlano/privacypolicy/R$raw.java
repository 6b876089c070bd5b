/*
 * Id of the module's one raw resource, as a compile-time constant.
 */
package com.renlano.privacypolicy;

public final class R$raw {
    public static final int no_network = 0x7f0f0011;

    private R$raw() {
    }
}
