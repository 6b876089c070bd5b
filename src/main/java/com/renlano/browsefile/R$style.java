/*
 * Holds integer identifiers for style resources, which code applies when creating or theming views
 * so that each view gets a set of attribute values.
 */
package com.renlano.browsefile;

public final class R$style {
    public static final int Browse_Title_OS13_2 = 2131820880;
    public static final int Browse_Title_OS14 = 2131820881;
    public static final int Browse_Title_Semibold = 2131820882;
    public static final int ConvertLoadingView = 2131821176;
    public static final int ConvertLoadingView_Large = 2131821177;
    public static final int ConvertLoadingView_Small = 2131821178;

    private R$style() {
    }
}
