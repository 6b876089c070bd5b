/*
 * Index 0 into StatementScrollView picks 0x7f0405b2, the same value as
 * R$attr.marginBottomCanScroll.
 */
package com.renlano.privacypolicy;

public final class R$styleable {
    public static final int StatementScrollView_marginBottomCanScroll = 0x00000000;

    public static final int[] StatementScrollView = new int[]{0x7f0405b2,};

    private R$styleable() {
    }
}
