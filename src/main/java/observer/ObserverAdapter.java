/*
 * Lets one Observer class serve two LiveData streams of a PlaySettingDialogFragment, with kind
 * choosing whether a change goes to the loading-state handler or the mute handler.
 */
package observer;

import androidx.lifecycle.Observer;

public final class ObserverAdapter implements Observer {

    public final PlaySettingDialogFragment owner;
    public final int kind;

    public ObserverAdapter(final PlaySettingDialogFragment fragment, final int kind) {
        this.kind = kind;
        owner = fragment;
    }

    @Override
    public final void onChanged(Object state) {
        switch (kind) {
            case 0:
                PlaySettingDialogFragment.onLoadingStateChanged(owner, (Integer) state);
                return;
            // Any kind other than 0 falls through to the mute handler, which casts the value to
            // Boolean.
            case 1:
            default:
                MuteEnableObserverFactory.onMuteEnableChanged(owner, (Boolean) state);
        }
    }
}
