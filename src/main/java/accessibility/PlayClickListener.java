/*
 * Handles taps on a list item's play controls, with kind choosing between two behaviours. Kind 0
 * hands the item's RecordItem to the holder's play controller through onItemPlay. Any other kind
 * also ignores taps when the file is missing, logs a search event when the item sits in a
 * SearchAdapter, and routes the item through the controller's FastPlayHelper. That path may log a
 * play event before calling playBtnClick.
 */
package accessibility;

import android.view.View;

import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.BuryingPoint;

import checks.NullChecks;
import browsefile.search.SearchAdapter;

public final class PlayClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayInfoViewHolder holder;

    public PlayClickListener(PlayInfoViewHolder playInfoViewHolder, int kind) {
        this.kind = kind;
        this.holder = playInfoViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the holder's play buttons this listener serves
        switch (this.kind) {
            case 0:
                PlayInfoViewHolder playInfoViewHolder = this.holder;
                NullChecks.checkParameterNotNull(playInfoViewHolder, "this$0");
                // Rapid repeat taps are dropped with a log entry before anything else happens, in
                // both branches.
                if (ClickUtils.isQuickClick()) {
                    DebugUtil.i(playInfoViewHolder.getItemName(), "onClickPlay isQuickClick");
                    return;
                }
                BrowseCallback browseCallback = playInfoViewHolder.getPlayController();
                // Without a play controller the tap does nothing.
                if (browseCallback != null) {
                    browseCallback.onItemPlay((RecordItem) playInfoViewHolder.getItemViewModel());
                    return;
                }
                return;
            default:
                PlayInfoViewHolder viewHolder = this.holder;
                NullChecks.checkParameterNotNull(viewHolder, "this$0");
                if (ClickUtils.isQuickClick()) {
                    DebugUtil.i(viewHolder.getItemName(), "onClickPlay isQuickClick");
                    return;
                } else if (viewHolder.isFileMissing()) {
                    DebugUtil.i(viewHolder.getItemName(), "onClickPlay  file is not exit");
                    return;
                } else {
                    if (viewHolder.getAdapterData() instanceof SearchAdapter) {
                        BuryingPoint.addSearch("2");
                    }
                    BrowseCallback playController = viewHolder.getPlayController();
                    if (playController != null) {
                        FastPlayHelper fastPlayHelper = playController.getFastPlayHelper();
                        if (fastPlayHelper != null) {
                            // The helper gets this row's item before the state check and before
                            // playBtnClick, so the button press acts on the tapped record.
                            fastPlayHelper.setPlayRecordItem((RecordItem) viewHolder.getItemViewModel());
                            Integer num = ((RecordItem) viewHolder.getItemViewModel()).getPlayState();
                            // A play state of -1 or 0 logs a play event with the record type and
                            // duration, while null or any other state logs nothing. For example,
                            // state 2 skips logging but still reaches playBtnClick.
                            if (num == null || num.intValue() != -1) {
                                Integer playState = ((RecordItem) viewHolder.getItemViewModel()).getPlayState();
                                if (playState != null && playState.intValue() == 0) {
                                    BuryingPoint.addPlayFromAndDuration("0", String.valueOf(((RecordItem) viewHolder.getItemViewModel()).getRecordType()), ((RecordItem) viewHolder.getItemViewModel()).getDuration());
                                }
                            } else {
                                BuryingPoint.addPlayFromAndDuration("0", String.valueOf(((RecordItem) viewHolder.getItemViewModel()).getRecordType()), ((RecordItem) viewHolder.getItemViewModel()).getDuration());
                            }
                            // playBtnClick runs whatever the play state is, as long as both
                            // controller and helper exist.
                            fastPlayHelper.playBtnClick();
                            return;
                        }
                        return;
                    }
                    return;
                }
        }
    }
}
