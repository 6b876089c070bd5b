/*
 * Holds integer identifiers for custom view attributes, and R$styleable groups some of them into
 * arrays whose positions fix its index constants.
 */
package com.renlano.browsefile;

public final class R$attr {
    public static final int indicatorColor = 2130969840;
    public static final int maxHeight = 2130970084;
    public static final int maxWidth = 2130970093;
    public static final int minHeight = 2130970105;
    public static final int minWidth = 2130970112;
    public static final int state_list_checked = 2130970405;

    /**
     * The private constructor blocks instantiation, so the constants are only read statically.
     */
    private R$attr() {
    }
}
