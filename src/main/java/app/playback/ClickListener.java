/*
 * One click listener class serves two playback fragment buttons, and the type passed to the
 * constructor picks between them. Type 0 clears the play data held in the browse view model. Any
 * other type cancels the convert search screen.
 */
package app.playback;

import android.view.View;

import app.bridge.BrowseFileGateway;
import app.convert.search.ConvertSearchFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final PlaybackFragment valuePlaybackFragment;

    @Override
    public final void onClick(View view) {
        // Every value other than 0 falls into the default branch, so types 1, 2 and -1 all cancel
        // the search.
        switch (this.type) {
            case 0:
                final PlaybackFragment playbackFragment = this.valuePlaybackFragment;
                int clearMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment, "this$0");
                BrowseFileGateway.clearViewModelPlayData(playbackFragment.getBrowseViewModel());
                return;
            default:
                final PlaybackFragment fragment = this.valuePlaybackFragment;
                int cancelMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ConvertSearchFragment searchFragment = fragment.getConvertSearchFragment();
                searchFragment.onClickCancel();
        }
    }

    public ClickListener(PlaybackFragment playbackFragment, int type) {
        this.type = type;
        this.valuePlaybackFragment = playbackFragment;
    }
}
