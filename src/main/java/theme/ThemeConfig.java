package theme;

/**
 * The colour the survey pages take for their buttons and links; 0 until the host app sets one.
 */
public final class ThemeConfig {
    public static int themeColor;

    private ThemeConfig() {
    }
}
