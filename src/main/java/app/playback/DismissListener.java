/*
 * Dismiss listener for three playback fragment dialogs, selected by the constructor type, that
 * resets a matching view-model flag to false. Type 0 checks the delete dialog field and clears
 * isAddingMarkLive. Type 1 checks the popup dialog and clears isDeletingLive. Any other type
 * checks the bottom sheet and clears isSelectedLive. Each branch does nothing when the fragment's
 * dialog field, its view model or the LiveData field is null.
 */
package app.playback;

import android.content.DialogInterface;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final PlaybackFragment valuePlaybackFragment;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.type) {
            case 0:
                final PlaybackFragment playbackFragment = this.valuePlaybackFragment;
                int deleteMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment, "this$0");
                // Only the presence of the field is checked, not which dialog was dismissed, so
                // the flag clears whenever this field is set at dismiss time.
                boolean deleteDialogNonNull = playbackFragment.deleteDialog != null;
                if (deleteDialogNonNull) {
                    final PlaybackViewModel viewModel = playbackFragment.viewModel;
                    if (viewModel != null) {
                        MutableLiveData<Boolean> closable = viewModel.isAddingMarkLive;
                        if (closable != null) {
                            // postValue queues the change for the main thread, so observers see
                            // false later, not within this call.
                            closable.postValue(false);
                        }
                    }
                }
                return;
            case 1:
                final PlaybackFragment playbackFragment2 = this.valuePlaybackFragment;
                int popupMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment2, "this$0");
                if (playbackFragment2.popupDialog == null) {
                    return;
                }
                PlaybackViewModel viewModel = playbackFragment2.viewModel;
                MutableLiveData<Boolean> deleting;
                if (viewModel != null) {
                    deleting = viewModel.isDeletingLive;
                } else {
                    deleting = null;
                }
                if (deleting != null) {
                    // Unlike the other two branches, this uses setValue, which updates
                    // synchronously and must run on the main thread.
                    deleting.setValue(false);
                }
                return;
            default:
                final PlaybackFragment playbackFragment3 = this.valuePlaybackFragment;
                int sheetMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment3, "this$0");
                boolean bottomSheetNonNull = playbackFragment3.bottomSheetDialog != null;
                if (bottomSheetNonNull) {
                    final PlaybackViewModel viewModel2 = playbackFragment3.viewModel;
                    if (viewModel2 != null) {
                        MutableLiveData<Boolean> selected = viewModel2.isSelectedLive;
                        if (selected != null) {
                            selected.postValue(false);
                        }
                    }
                }
        }
    }

    public DismissListener(PlaybackFragment playbackFragment, int type) {
        this.type = type;
        this.valuePlaybackFragment = playbackFragment;
    }
}
