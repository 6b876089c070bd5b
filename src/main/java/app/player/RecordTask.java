package app.player;

import android.content.Context;

import androidx.lifecycle.Observer;

import oplus.multimedia.soundrecorder.SoundRecordBinder;
import checks.NullChecks;

/**
 * The captured fields are untyped. For kind 0 they are a MediaPlayerController and an Observer.
 * For any other kind they are a SoundRecordBinder and a Context.
 */
public final class RecordTask implements Runnable {
    public final int kind;
    public final boolean setEt;
    public final Object argument;
    public final Object target;

    public RecordTask(Object target, Object argument, boolean setEt, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.setEt = setEt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind selects the task; the meaning of the captured objects depends on it
        switch (this.kind) {
            case 0:
                MediaPlayerController mediaPlayerController = (MediaPlayerController) this.target;
                Observer observer = (Observer) this.argument;
                boolean setEt = this.setEt;
                NullChecks.checkParameterNotNull(mediaPlayerController, "this$0");
                NullChecks.checkParameterNotNull(observer, "$it");
                // The observer is always removed first. Only when setEt is true are the timer and
                // handler references also cleared.
                mediaPlayerController.getPlayState().removeObserver(observer);
                if (setEt) {
                    mediaPlayerController.setProgressTimer(null);
                    mediaPlayerController.setMainHandler(null);
                    return;
                }
                return;
            default:
                // Here setEt is passed through unchanged as the binder's flag.
                ((SoundRecordBinder) this.target).bindRecorderService((Context) this.argument, this.setEt);
                return;
        }
    }
}
