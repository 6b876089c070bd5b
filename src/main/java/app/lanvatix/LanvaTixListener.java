/*
 * Reacts to actions on mark list entries during audio playback by acting on the owning fragment's
 * view model and wave view. "More" stops any wave scrolling, seeks to the mark's corrected time
 * and reports the seek. Delete removes the mark from the mark manager, updates several live
 * values, and removes the mark from the wave view.
 */
package app.lanvatix;

import com.renlano.common.buryingpoint.BuryingPoint;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import app.markList.MarkListAdapter;
import app.playback.PlaybackViewModel;
import app.playback.binding.LanvaTixBinding;

import java.util.Collection;
import java.util.List;

public final class LanvaTixListener implements MarkListAdapter.DeleteListener, MarkListAdapter.MoreListener {

    public final PlaybackAudioFragment owner;

    public LanvaTixListener(PlaybackAudioFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onMore(MarkDataBean bean) {
        PlaybackAudioFragment fragment = owner;
        int defaultIndex = PlaybackAudioFragment.DEFAULT_INDEX;
        LanvaTixBinding binding = fragment.getViewBinding();
        if (binding != null) {
            WaveRecyclerView recyclerView = binding.waveRecyclerView;
            if (recyclerView != null) {
                recyclerView.stopScroll();
            }
        }
        PlaybackViewModel mViewModel = fragment.viewModel;
        // The seek-pending flag is set before seekTime runs, so it is already true during the
        // seek.
        mViewModel.setSeekPending(true);
        mViewModel.seekTime(bean.getCorrectTime());
        PlaybackViewModel viewModel = fragment.viewModel;
        BuryingPoint.seekToMarkTagWhenPlayback(viewModel.getRecordTypeLive().getValue());
    }

    @Override
    public final void onDelete(MarkDataBean bean) {
        PlaybackAudioFragment fragment = owner;
        int defaultIndex = PlaybackAudioFragment.DEFAULT_INDEX;
        PlaybackViewModel mViewModel = fragment.viewModel;
        List<MarkDataBean> value = mViewModel.getMarkManager().getMarks().getValue();
        // A null mark list makes the delete a no-op: no flag is set and the wave view is
        // untouched.
        if (value != null) {
            // indexOf uses equals. A bean not in the list gives -1, and that value is passed to
            // deleteMark unchanged.
            int indexOf = value.indexOf(bean);
            PlaybackViewModel viewModel = fragment.viewModel;
            if (viewModel.getMarkManager().deleteMark(indexOf) != null) {
                Collection<MarkDataBean> remainingMarks = viewModel.getMarkManager().getMarks().getValue();
                // When no marks remain (null or empty list), hasAmp is set to true.
                if ((remainingMarks == null || remainingMarks.isEmpty() ? 1 : 0) != 0) {
                    viewModel.getHasAmpLive().setValue(Boolean.TRUE);
                }
                viewModel.getMarkEditStateLive().setValue(1);
                viewModel.getMarkProgressLive().setValue(viewModel.getMarkManager().canAddMark(-1L));
            }
            // The database-changed flag is set whenever the list exists, even if deleteMark
            // returned null.
            viewModel.setDbMarksChanged(true);
            LanvaTixBinding binding = fragment.getViewBinding();
            WaveRecyclerView waveRecyclerView = binding != null ? binding.waveRecyclerView : null;
            // The wave view update is skipped when the binding or its recycler view is null.
            if (waveRecyclerView == null) {
                return;
            }
            waveRecyclerView.setRemoveMarkData(bean);
        }
    }
}
