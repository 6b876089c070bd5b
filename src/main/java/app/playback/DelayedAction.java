/*
 * Runnable that starts automatic playback on the playback view model, with the constructor type
 * picking the variant. Type 0 skips playback while the convert search page is showing and then
 * marks auto play as checked. Any other type starts playback unconditionally.
 */
package app.playback;

import com.renlano.base.utils.DebugUtil;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedAction implements Runnable {
    public final PlaybackViewModel valuePlaybackViewModel;
    public final int type;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                final PlaybackViewModel playbackViewModel = this.valuePlaybackViewModel;
                Intrinsics.checkNotNullParameter(playbackViewModel, "this$0");
                PlaybackViewModel.NotificationBtnStatus btnStatus = playbackViewModel.getNotificationBtnStatusLive().getValue();
                // A null status value counts as not being in convert search, so playback starts.
                boolean isInConvertSearch = btnStatus != null && btnStatus.isInConvertSearch();
                if (isInConvertSearch) {
                    DebugUtil.i("PlaybackActivityViewModel", "展示转文本搜索页面时，不直接播放录音");
                } else {
                    playbackViewModel.startPlayForAuto();
                }
                // This is set after either branch, so auto play is flagged as checked even when
                // playback was skipped.
                playbackViewModel.getAutoPlayChecked().setValue(true);
                return;
            default:
                final PlaybackViewModel viewModel = this.valuePlaybackViewModel;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.startPlayForAuto();
        }
    }

    public DelayedAction(PlaybackViewModel viewModel, int type) {
        this.type = type;
        this.valuePlaybackViewModel = viewModel;
    }
}
