/*
 * Callback with three hooks for cancelling, confirming or retrying an action.
 */
package app.callbacks;

public interface ActionCallback {
    void onCancel();
    void onConfirm();
    void onRetry();
}
