/*
 * Routes wave drag and mark rename callbacks to the playback view model. A drag asks the player to
 * resume seeking when its play state is 3 or 5, and it records a trim-drag statistic every time. A
 * rename goes through the mark manager and, on success, flags the marks as edited and changed for
 * the database.
 */
package app.playback;

import android.text.TextUtils;

import app.amplitude.AmplitudeListUtil;
import app.markList.MarkListAdapter;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.CuttingStaticsUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCallbacks implements WaveRecyclerView.DragListener, MarkListAdapter.RenameListener,
        AmplitudeListUtil.OnReadyListener {
    public final PlaybackViewModel vmViewModel;

    public PlaybackCallbacks(PlaybackViewModel viewModel) {
        this.vmViewModel = viewModel;
    }

    @Override
    public final void onDrag() {
        final PlaybackViewModel viewModel = this.vmViewModel;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        final Integer playbackState = viewModel.getPlayer().getPlayState().getValue();
        boolean shouldEdit;
        // A null play state matches neither value, so no resume seek is requested.
        if (playbackState != null && playbackState == 3 || playbackState != null && playbackState == 5) {
            shouldEdit = true;
        } else {
            shouldEdit = false;
        }
        if (shouldEdit) {
            DebugUtil.i("PlaybackActivityViewModel", "onDraged");
            viewModel.getPlayer().setNeedResumeSeek(true);
        }
        // This is counted on every drag, whatever the play state.
        CuttingStaticsUtil.addTrimDragWave();
    }

    @Override
    public final void onRename(MarkDataBean markData, String newName) {
        final PlaybackViewModel viewModel = this.vmViewModel;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        final String originalName = markData.getShowTime();
        List<MarkDataBean> markList = viewModel.getMarkManager().getMarks().getValue();
        if (markList != null) {
            // indexOf relies on MarkDataBean equality and yields -1 when the mark is absent; that
            // value is passed on to renameMark unchanged.
            int markIndex = markList.indexOf(markData);
            boolean shouldRename = false;
            // An empty new name or a mark with an empty show time skips the rename and leaves
            // shouldRename false.
            if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(originalName)) {
                Intrinsics.checkNotNullExpressionValue(newName, "newMarkText");
                shouldRename = viewModel.getMarkManager().renameMark(newName, markIndex);
            }
            if (shouldRename) {
                // Both updates happen only when renameMark returned true.
                viewModel.getMarkEditStateLive().setValue(2);
                viewModel.setDbMarksChanged(true);
            }
        }
    }
}
