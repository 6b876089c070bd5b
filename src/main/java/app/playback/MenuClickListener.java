/*
 * Menu item click listener for the playback fragment, with the constructor type picking one of two
 * variants. Type 0 dismisses the fragment's bottom sheet dialog if one exists. Any other type
 * hands the item to ToolbarConfigCoroutine.handleMenuItem and returns its result.
 */
package app.playback;

import android.view.MenuItem;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final int type;
    public final PlaybackFragment valuePlaybackFragment;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.type) {
            case 0:
                final PlaybackFragment playbackFragment = this.valuePlaybackFragment;
                int marker = PlaybackFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(playbackFragment, "this$0");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                final COUIBottomSheetDialog bottomSheetDialog = playbackFragment.getBottomSheetDialog();
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                // Returning true consumes the click even when no sheet was open, so no other
                // handler receives it.
                return true;
            default:
                return ToolbarConfigCoroutine.handleMenuItem(this.valuePlaybackFragment, menuItem);
        }
    }

    public MenuClickListener(PlaybackFragment playbackFragment, int type) {
        this.type = type;
        this.valuePlaybackFragment = playbackFragment;
    }
}
