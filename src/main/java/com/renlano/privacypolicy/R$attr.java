/*
 * Holds the attribute id that R$styleable.StatementScrollView lists as its only element.
 */
package com.renlano.privacypolicy;

public final class R$attr {
    public static final int marginBottomCanScroll = 0x7f0405b2;

    private R$attr() {
    }
}
