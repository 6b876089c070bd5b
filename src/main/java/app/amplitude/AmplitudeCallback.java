/*
 * Relays an AmplitudeTask's ready and decode-finished events to the playback view model, using the
 * listeners and task that AmplitudeListUtil holds when each event arrives. On ready, it gives the
 * view model the current task as its amplitude loader, posts the mark-loading flag and posts a
 * DelayedAction to the main looper. On decode finish, it turns the task's amplitudes into a comma
 * string and parses it back, appends the values to the live amplitude list on the main thread and
 * writes them under the listener's tag. The listeners are cast to RateLimitMessage and
 * PlaybackCallbacks.
 */
package app.amplitude;

import android.os.Handler;
import android.os.Looper;

import app.playback.DelayedAction;
import app.playback.PlaybackCallbacks;
import app.playback.PlaybackViewModel;
import app.track3.RateLimitMessage;
import util.LogUtil;
import com.renlano.base.utils.DebugUtil;

import java.util.Collections;
import java.util.List;

public final class AmplitudeCallback implements AmplitudeTask.OnReady, AmplitudeTask.OnDecodeFinished {
    public final AmplitudeListUtil listUtil;

    @Override
    public final void onDecodeFinished(boolean success) {
        DebugUtil.i("AmplitudeListUtil", "decodedSoundFileFinish Callback " + success);
        AmplitudeListUtil.OnDecodeListener decodeListener = listUtil.decodeListener;
        if (decodeListener != null) {
            AmplitudeTask task = listUtil.task;
            // A failed decode, or a task already cleared by cancelDecodeTask or release, leaves
            // the view model untouched.
            if (task != null && success) {
                // The values round-trip through text: [3, 7] becomes "3,7" and parseAmplitudes
                // turns it back into [3, 7].
                String ampString = listUtil.joinIntegers(task.amplitudes);
                RateLimitMessage callbackMark = (RateLimitMessage) decodeListener;
                PlaybackViewModel viewModel = (PlaybackViewModel) callbackMark.source;
                long count = callbackMark.count;
                String tag = callbackMark.tag;
                LogUtil.logWithValue("amplitudeListUtil decode finish,spend time=",
                        System.currentTimeMillis() - viewModel.getAmpParseStartTime(), "PlaybackActivityViewModel");
                // postValue rather than setValue, because this callback runs off the main thread.
                viewModel.isAmpPreparedLive().postValue(Boolean.TRUE);
                AmplitudeListUtil util = viewModel.getSoundFileHelper();
                List<Integer> amplitudeList;
                if (util != null) {
                    amplitudeList = util.parseAmplitudes(ampString);
                } else {
                    amplitudeList = null;
                }
                // Falls back to an empty list so the posted append and writeAmplitude never
                // receive null.
                if (amplitudeList == null) {
                    amplitudeList = Collections.emptyList();
                }
                // The live list is read on the main thread, so the decoded values are added and
                // corrected there; they are written here, off it.
                final List<Integer> decoded = amplitudeList;
                new Handler(Looper.getMainLooper()).post(() -> {
                    List<Integer> value = viewModel.getAmplitudeListLive().getValue();
                    if (value != null) {
                        value.addAll(decoded);
                    }
                    viewModel.getAmplitudeListLive().setValue(viewModel.correctAmplitudeList(count));
                });
                // This runs at once on the callback thread, so it is not ordered against the
                // append posted above.
                viewModel.writeAmplitude(tag, decoded);
            }
        }
    }

    @Override
    public final void onReady() {
        DebugUtil.i("AmplitudeListUtil", "onReady Callback");
        AmplitudeListUtil.OnReadyListener readyListener = listUtil.readyListener;
        if (readyListener != null) {
            AmplitudeTask task = listUtil.task;
            if (task != null) {
                listUtil.joinIntegers(task.amplitudes);
                AmplitudeTask decodeTask = listUtil.task;
                PlaybackViewModel viewModel = ((PlaybackCallbacks) readyListener).vmViewModel;
                DebugUtil.i("PlaybackActivityViewModel", "amplitudeListUtil decode ready");
                // The view model gets the task held by listUtil at this moment.
                viewModel.setAmplitudeLoader(decodeTask);
                viewModel.isMarkLoadingLive().postValue(Boolean.TRUE);
                new Handler(Looper.getMainLooper()).post(new DelayedAction(viewModel, 1));
            }
        }
    }

    /**
     * Both callbacks read the listeners and task from listUtil only when they fire, so clearing
     * them beforehand turns an event into a no-op.
     */
    public AmplitudeCallback(AmplitudeListUtil listUtil) {
        this.listUtil = listUtil;
    }
}
