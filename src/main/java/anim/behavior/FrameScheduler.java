/*
 * Holds the Choreographer, the frame callback task and a scheduled flag; Behavior.start posts the
 * callback only when a listener is set and nothing is scheduled yet.
 */
package anim.behavior;

import android.view.Choreographer;

import app.animation.FrameCallbackTask;

public final class FrameScheduler {
    public Listener listener;
    public boolean scheduled;
    public FrameCallbackTask frameCallback;
    public Choreographer choreographer;

    public interface Listener {
    }

    public FrameScheduler() {
        this.frameCallback = new FrameCallbackTask(this, 1);
        this.scheduled = false;
        this.choreographer = Choreographer.getInstance();
    }
}
