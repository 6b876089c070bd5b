/*
 * Holds integer ids for five style resources as constants; the capitalised names come first
 * because uppercase letters sort before lowercase.
 */
package com.renlano.record;

public final class R$style {
    public static final int AppCardTheme = 2131820598;
    public static final int NormalAndTransparentWindow = 2131821232;
    public static final int PopViewLoading = 2131821251;
    public static final int RecorderActivityTheme = 2131821331;
    public static final int roundedCornerStyle = 2131822329;

    private R$style() {
    }
}
