/*
 * Reports failures with a message and code, and warnings; recoverable security errors default to
 * doing nothing.
 */
package app.callbacks;

import android.app.RecoverableSecurityException;

public interface ErrorCallback {
    void onFailure(String message, int code);
    void onWarning(String message);
    default void onRecoverableError(String message, RecoverableSecurityException exception) { }
}
