/*
 * Controller built from a Builder that supplies its three observers. setUp must be called after
 * construction. It creates the mark state and, only when the controller and wave observers are
 * both present, the Timer and the WaveSampleTask. mainHandler is bound to the main looper.
 */
package recorder.controller;

import android.os.Handler;
import android.os.Looper;

import app.wave.AmplitudeProvider;

import app.callbacks.ActionCallback;
import app.callbacks.RecordDataSource;
import app.callbacks.ErrorCallback;

import com.renlano.base.utils.DebugUtil;

import java.util.Timer;

import app.marks.MarkState;

import wave.WaveSampleTask;

public final class RecorderController extends AbsRecorderController<AmplitudeProvider> {
    public Timer recordTimer;
    public WaveSampleTask recordTimerTask;

    public MarkState recordInfoHolder;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean running = false;

    public RecorderController(Builder builder) {
        DebugUtil.d("AbsRecorderController", "registerRecorderControllerObserver");
        controllerObserver = builder.controllerObserver;
        DebugUtil.d("AbsRecorderController", "registerRecordInfoSaveObserver");
        recordInfoSaveObserver = builder.recordInfoSaveObserver;
        DebugUtil.d("AbsRecorderController", "registerWaveObserver");
        waveObserver = builder.waveObserver;
    }

    /**
     * A plain holder. Any field left unset stays null, and setUp checks only controllerObserver
     * and waveObserver.
     */
    public static final class Builder {
        public RecordDataSource<AmplitudeProvider> controllerObserver = null;
        public ActionCallback waveObserver = null;
        public ErrorCallback recordInfoSaveObserver = null;
    }

    public final RecorderController setUp() {
        // recordInfoHolder is replaced on every setUp call, even when an observer is missing.
        recordInfoHolder = new MarkState();
        // A missing observer only logs an error. setUp still returns this, with recordTimer and
        // recordTimerTask unchanged, which means null on a first call.
        if (controllerObserver == null) {
            DebugUtil.e("RecorderController", "should register controller observer call back first!");
        } else if (waveObserver == null) {
            DebugUtil.e("RecorderController", "should register wave observer call back first!");
        } else {
            recordTimer = new Timer();
            recordTimerTask = new WaveSampleTask(this);
        }
        return this;
    }
}
