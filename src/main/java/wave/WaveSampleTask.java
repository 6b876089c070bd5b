/*
 * Timer task that samples the recorder's current maximum amplitude and duration, appends the
 * amplitude to the shared MarkState and keeps the sample count in step with elapsed time. It
 * reaches the controller through a weak reference, so a cleared reference ends the run early. Each
 * run appends one sample, then lets fixAmplitude add or drop at most one more. The new time is
 * then published under AmplitudeKeys.currentTimeMillis and the controller's wave observer, if any,
 * is called.
 */
package wave;

import util.StringBuilders;
import com.renlano.base.BaseApplication;
import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.DebugUtil;

import recorder.controller.RecorderController;

import recorder.control.AmplitudeKeys;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TimerTask;

import app.wave.AmplitudeProvider;

import app.marks.MarkState;

import app.callbacks.ActionCallback;

import app.wave.WaveViewUtil;

public final class WaveSampleTask extends TimerTask {
    /**
     * Held weakly, so this task alone does not keep the controller reachable.
     */
    public WeakReference<RecorderController> controllerRef;

    public WaveSampleTask(RecorderController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    /**
     * Adds or removes one sample when the sample count drifts away from the elapsed time.
     */
    public final void fixAmplitude(MarkState recordInfoHolder) {
        float lastUpdate = recordInfoHolder.lastUpdate;
        float markCount = recordInfoHolder.getMarkCount();
        // With scale D, count n, time t and tolerance e = 500 / screen width, a sample is added
        // when t - D*n >= D - e. Example: D = 70, n = 10, width 1000 gives e = 0.5; t = 769.5
        // yields 69.5 >= 69.5, so one sample is added.
        if (lastUpdate - recordInfoHolder.getDisplayScale() * markCount >= recordInfoHolder.getDisplayScale() - 500.0F / WaveViewUtil.getScreenWidth(BaseApplication.getAppContext())) {
            List<Integer> marks = recordInfoHolder.getMarks();
            double random = Math.random();
            int version;
            synchronized (recordInfoHolder) {
                version = recordInfoHolder.version;
            }
            // The filler is Math.random() times the last stored amplitude, truncated, so it lies
            // from 0 up to just under that amplitude, and is 0 when the amplitude is 0.
            marks.add(Integer.valueOf((int) (random * version)));
            DebugUtil.d("WaveSampleWorker", "fix amplitude wave line,case 1 with less amplitude");
        } else {
            float count = recordInfoHolder.getMarkCount();
            // Otherwise the last sample is dropped when D*n - t >= e. Example: D = 70, n = 11, t =
            // 769.5, e = 0.5 gives 770 - 769.5 = 0.5, so one is removed.
            if (recordInfoHolder.getDisplayScale() * count - lastUpdate >= 500.0F / WaveViewUtil.getScreenWidth(BaseApplication.getAppContext())) {
                DebugUtil.d("WaveSampleWorker", "fix amplitude wave line,case 2 with more amplitude");

                try {
                    // The count check skips an empty list; the catch logs any exception from the
                    // removal instead of letting it end the run.
                    if (recordInfoHolder.getMarkCount() >= 1) {
                        recordInfoHolder.getMarks().remove(recordInfoHolder.getMarkCount() - 1);
                    }

                } catch (Exception exception) {
                    DebugUtil.e("WaveSampleWorker",
                            StringBuilders.newBuilder("IndexOutOfBoundsException : ").append(exception.getMessage()).toString());
                }
            }

        }
    }

    @Override
    public final void run() {
        // The whole sample step runs under this task's lock.
        synchronized (this) {
            RecorderController current = this.controllerRef.get();
            if (current == null) {
                DebugUtil.e("WaveSampleWorker", "record controller is null");
                return;
            }

            if (current.controllerObserver == null) {
                DebugUtil.e("WaveSampleWorker", "controller observer is null");
                return;
            }

            MarkState recordInfoHolder = current.recordInfoHolder;
            AmplitudeProvider source = current.controllerObserver.getData();
            if (source == null) {
                DebugUtil.e("WaveSampleWorker", "maxAmplitudeSource is null");
                return;
            }

            // When the duration has not moved since the last stored time, no sample is added, so a
            // stalled clock creates no duplicates.
            if (source.getDuration() == recordInfoHolder.lastUpdate) {
                DebugUtil.e("WaveSampleWorker", "getCurrentTimeMillis is the same as latest time");
                return;
            }

            int maxAmplitude = source.getMaxAmplitude();
            long duration = source.getDuration();
            synchronized (recordInfoHolder) {
                recordInfoHolder.version = maxAmplitude;
            }
            synchronized (recordInfoHolder) {
                recordInfoHolder.version = maxAmplitude;
                recordInfoHolder.marks.add(Integer.valueOf(maxAmplitude));
            }
            // lastUpdate must be set before fixAmplitude, since the drift check compares it with
            // the sample count.
            recordInfoHolder.lastUpdate = duration;
            this.fixAmplitude(recordInfoHolder);
            long updated = recordInfoHolder.lastUpdate;
            // A time that is an exact multiple of 6000 is raised by one, for example 12000 becomes
            // 12001; lastUpdate then differs from a duration still at 12000, so the equality check
            // above does not skip the next run.
            if (updated % 6000L == 0L) {
                recordInfoHolder.lastUpdate = updated + 1L;
            }

            // Only when the controller is still reachable are the holder written back, the time
            // published and the observer called.
            RecorderController controller = this.controllerRef.get();
            if (controller != null) {
                controller.recordInfoHolder = recordInfoHolder;
                long latest = recordInfoHolder.lastUpdate;
                ExtKt.postValueSafe(AmplitudeKeys.currentTimeMillis, latest);
                ActionCallback callback = controller.waveObserver;
                if (callback != null) {
                    // onRetry is called only when a wave observer is set.
                    callback.onRetry();
                }
            }

            return;
        }
    }
}
