/*
 * Single background HandlerThread that runs posted tasks. The instance starts itself when
 * SingletonHolder is first touched, but its Handler exists only after onLooperPrepared runs on the
 * new thread. Until then, post buffers tasks in pendingTasks. onLooperPrepared creates the
 * Handler, then drains pending tasks in submission order and delayed tasks with their delays. Both
 * post and the draining step hold the object lock, so no task is lost between being buffered and
 * being drained.
 */
package app.track3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import logger.Logger2;
import app.support.IndexedFunction;

import java.util.ArrayList;

public final class TrackWorkerThread extends HandlerThread {

    public static final int DEFAULT_PRIORITY = 0;

    /**
     * 线程的 Handler 创建前提交的任务，创建后再投递
     */
    @SuppressWarnings("all")
    public final ArrayList pendingTasks = new ArrayList();
    /**
     * 延时任务列表
     */
    public final SparseArray<DelayedTask> delayedTasks = new SparseArray<>();

    /**
     * The Handler of the workThread
     */
    public Handler handler;

    /**
     * Holds the lazily created single instance.
     */
    public static final class SingletonHolder {
        /**
         * Class-holder idiom: class initialisation creates the instance once, on first access to
         * INSTANCE.
         */
        public static final TrackWorkerThread INSTANCE = new TrackWorkerThread();
    }

    public TrackWorkerThread() {
        super("OplusTrack-thread");
        start();
    }

    public static void post(Runnable task) {
        TrackWorkerThread me = SingletonHolder.INSTANCE;
        synchronized (me) {
            Handler h = me.handler;
            if (h != null) {
                h.post(task);
            } else {
                me.pendingTasks.add(task);
            }
        }
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        Looper looper = getLooper();
        if (looper == null) {
            // With no looper no Handler is made, so buffered tasks stay in pendingTasks and later
            // posts keep buffering.
            Logger2.error("WorkThread", IndexedFunction.INDEX_16);
            return;
        }
        synchronized (this) {
            Handler h = handler = new Handler(looper);
            for (Object it : pendingTasks) {
                h.post((Runnable) it);
            }
            pendingTasks.clear();
            for (int i = 0; i < delayedTasks.size(); i++) {
                DelayedTask delayedTask = delayedTasks.valueAt(i);
                h.postDelayed(delayedTask.task, delayedTask.delayMillis);
            }
            delayedTasks.clear();
        }
    }

    public static final class DelayedTask {
        public final Runnable task;
        public final long delayMillis;

        public DelayedTask(Runnable task) {
            this.task = task;
            // Every delayed task waits 300000 ms (five minutes) once it is posted.
            this.delayMillis = 300000L;
        }
    }
}
