/*
 * Handles two fragment callbacks: a mark's more action seeks the player to that mark, and toolbar
 * menu clicks open the cancel or save clip dialogs and record statistics. The mark path widens the
 * view model's clip range so the mark's time lies inside it before seeking.
 */
package editrecord;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.BuryingPoint;
import com.renlano.common.buryingpoint.CuttingStaticsUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.editrecord.R;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import app.markList.MarkListAdapter;

public final class EditToolbarListener implements MarkListAdapter.MoreListener, Toolbar.OnMenuItemClickListener {
    public final EditRecordFragment fragment;

    public EditToolbarListener(EditRecordFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onMore(MarkDataBean markDataBean) {
        EditRecordFragment recordFragment = fragment;
        int defaultValue = EditRecordFragment.DEFAULT_VALUE;
        // Stops any ruler scroll before the clip range and position change.
        WaveRecyclerView waveRecyclerView = recordFragment.binding != null ? recordFragment.binding.rulerView : null;
        if (waveRecyclerView != null) {
            waveRecyclerView.stopScroll();
        }
        EditRecordViewModel viewModel = recordFragment.getViewModel();
        DebugUtil.d("EditViewModel", "onMarkClick, the secTime is " + markDataBean.getCorrectTime() + " ,markText = " + markDataBean.getMarkText());
        // Widens the clip to include the mark: with a clip of 5000 to 20000, a mark at 25000 moves
        // only the end to 25000, and a mark inside leaves both ends unchanged.
        if (ExtKt.getValueWithDefault(viewModel.clipStartDuration) > markDataBean.getCorrectTime()) {
            viewModel.clipStartDuration.setValue(markDataBean.getCorrectTime());
        }
        if (ExtKt.getValueWithDefault(viewModel.clipEndDuration) < markDataBean.getCorrectTime()) {
            viewModel.clipEndDuration.setValue(markDataBean.getCorrectTime());
        }
        // pending is raised before the seek, as in the player-state observer.
        viewModel.pending = true;
        viewModel.player.seekTime(markDataBean.getCorrectTime());
        BuryingPoint.seekToMarkTagWhenCutting(viewModel.markIndex.getValue());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        EditRecordFragment recordFragment = fragment;
        int defaultValue = EditRecordFragment.DEFAULT_VALUE;
        // Quick repeat clicks are ignored entirely.
        if (!ClickUtils.isQuickClick()) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.cancel) {
                recordFragment.showCancelClipDialog();
                CuttingStaticsUtil.addCutTrimCancle("0");
            } else if (itemId == R.id.save) {
                recordFragment.showSaveClipDialog(false);
                CuttingStaticsUtil.addCutTrimMenuSave();
            }
        }
        // Returns false for every item, handled or not.
        return false;
    }
}
