package keywordlayout;

/**
 * The keyword view's last measured height, kept across rebuilds of the transcript header so the
 * restored header takes the same space.
 */
public final class KeyWordViewState {
    public static int keyWordViewHeight;

    private KeyWordViewState() {
    }
}
