package account;

/**
 * What the app tells the account SDK about itself: whether it is in the foreground and whether the
 * SDK may show its sign-in page.
 */
public interface AccountExtension {
    boolean isForeground();

    boolean isShowAcPage();
}
