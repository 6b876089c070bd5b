/*
 * Cancel listener that ignores both the event and its constructor argument, so cancelling fires no
 * callback.
 */
package sau.update;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

    public CancelListener(int i) {
    }
}
