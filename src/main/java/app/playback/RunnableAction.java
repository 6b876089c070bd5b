/*
 * Runnable acting on the playback fragment's toolbar, with the constructor type choosing the
 * action. Type 0 shows the search bar in the toolbar when the searchBar field is set. Any other
 * type dismisses the toolbar's popup menus.
 */
package app.playback;

import com.garberex.appcompat.searchview.COUISearchBar;

import app.playback.binding.ActivityPlaybackBinding;

import kotlin.jvm.internal.Intrinsics;

public final class RunnableAction implements Runnable {
    public final int type;
    public final PlaybackFragment valuePlaybackFragment;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                final PlaybackFragment playbackFragment = this.valuePlaybackFragment;
                int showMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment, "this$0");
                COUISearchBar searchBar = playbackFragment.searchBar;
                if (searchBar != null) {
                    searchBar.showInToolBar();
                }

                return;
            default:
                final PlaybackFragment fragment = this.valuePlaybackFragment;
                int dismissMarker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ActivityPlaybackBinding binding = fragment.binding;
                // A null binding makes the call below throw UninitializedPropertyAccessException
                // naming binding. That call always throws, so the throw null after it is never
                // reached.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                } else {
                    binding.toolbar.dismissPopupMenus();
                    return;
                }
        }
    }

    public RunnableAction(PlaybackFragment playbackFragment, int type) {
        this.type = type;
        this.valuePlaybackFragment = playbackFragment;
    }
}
