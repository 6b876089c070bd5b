/*
 * Receives the Uri from an activity result and, depending on the kind fixed at construction,
 * starts either a picture coroutine or a photo-album coroutine on the background dispatcher inside
 * the delegate's view model scope. The coroutine starts only when the Uri is non-null. In either
 * case the delegate's markCallback, if set, is then given setItemChecked: false when a Uri arrived
 * and true when none did. Kind 0 passes 2 as its second argument and every other kind passes 1.
 * Afterwards both branches call setNotPlaying and then resetPlayerState(true) on the delegate.
 */
package app.draviria;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.renlano.common.databean.MarkMetaData;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.draviria.DraviRiaDelegate;

import app.device.CoroutineLauncher;
import app.device.DispatcherHolder;
import androidx.lifecycle.ViewModelKt;
import mark.SelectionController;
import kotlin.jvm.internal.Intrinsics;

public final class DraviRiaResultHandler implements ActivityResultCallback<Uri> {
    /**
     * 0 selects the picture branch in onActivityResult, and any other value selects the
     * photo-album branch.
     */
    public final int kind;
    public final DraviRiaDelegate delegate;

    public DraviRiaResultHandler(DraviRiaDelegate draviRiaDelegate, int kind) {
        this.kind = kind;
        this.delegate = draviRiaDelegate;
    }

    @Override
    public final void onActivityResult(Uri obj) {
        switch (this.kind) {
            case 0:
                DraviRiaDelegate pictureDelegate = this.delegate;
                Uri pictureUri = obj;
                // Throws if the handler was built with a null delegate, before any other step
                // runs.
                Intrinsics.checkNotNullParameter(pictureDelegate, "this$0");
                if (pictureUri != null) {
                    // Because the work is launched in the view model scope, it is cancelled
                    // together with that view model.
                    CoroutineLauncher.launch(ViewModelKt.getViewModelScope(pictureDelegate.getViewModel()), DispatcherHolder.background, null, new TakePictureCoroutine(pictureUri, pictureDelegate, null), 2);
                    SelectionController<MarkMetaData, MarkDataBean> selectionController = pictureDelegate.markCallback;
                    if (selectionController != null) {
                        selectionController.setItemChecked(false, 2);
                    }
                } else {
                    // With no Uri, no coroutine runs; only the selection flag is set to true.
                    SelectionController<MarkMetaData, MarkDataBean> selectionController = pictureDelegate.markCallback;
                    if (selectionController != null) {
                        selectionController.setItemChecked(true, 2);
                    }
                }
                // Both Uri outcomes reach this point, so the player state is reset only after the
                // selection update.
                pictureDelegate.setNotPlaying();
                pictureDelegate.resetPlayerState(true);
                return;
            default:
                // Same as case 0, except that it starts TakePhotoAlbumCoroutine and passes 1
                // instead of 2 to setItemChecked.
                DraviRiaDelegate albumDelegate = this.delegate;
                Uri albumUri = obj;
                Intrinsics.checkNotNullParameter(albumDelegate, "this$0");
                if (albumUri != null) {
                    CoroutineLauncher.launch(ViewModelKt.getViewModelScope(albumDelegate.getViewModel()), DispatcherHolder.background, null, new TakePhotoAlbumCoroutine(albumUri, albumDelegate, null), 2);
                    SelectionController<MarkMetaData, MarkDataBean> selectionController = albumDelegate.markCallback;
                    if (selectionController != null) {
                        selectionController.setItemChecked(false, 1);
                    }
                } else {
                    SelectionController<MarkMetaData, MarkDataBean> selectionController = albumDelegate.markCallback;
                    if (selectionController != null) {
                        selectionController.setItemChecked(true, 1);
                    }
                }
                albumDelegate.setNotPlaying();
                albumDelegate.resetPlayerState(true);
                return;
        }
    }
}
