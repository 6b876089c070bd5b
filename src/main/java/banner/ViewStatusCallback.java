package banner;

/**
 * Tells the engine whether a card or banner came up (it is shown) or gave up (it is dropped).
 */
public interface ViewStatusCallback {
    void onViewCreated();

    void onCancel();
}
