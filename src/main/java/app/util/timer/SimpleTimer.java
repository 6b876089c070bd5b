/*
 * Stopwatch built on SystemClock.elapsedRealtime, which keeps counting through deep sleep and
 * ignores wall-clock changes. Elapsed time is the span since start, plus the spans stored by
 * pause, plus an offset set from outside. Every method is synchronized on the instance.
 */
package app.util.timer;

import android.os.SystemClock;

import com.renlano.base.utils.DebugUtil;

public final class SimpleTimer {
    public long mAppendTime;
    public long mBeginning = 0;
    public long mSection = 0;
    // 1 when paused or reset, 2 after start()
    public int mState = 1;

    public final synchronized long getElapsedTime() {
        // A zero mBeginning means paused or reset, so only stored sections and the offset count.
        if (this.mBeginning == 0) {
            return this.mSection + this.mAppendTime;
        }
        return (SystemClock.elapsedRealtime() - this.mBeginning) + this.mSection + this.mAppendTime;
    }

    public final synchronized boolean isRunning() {
        boolean running = true;
        if (this.mState != 2) {
            running = false;
        }
        return running;
    }

    public final synchronized void pause() {
        if (this.mBeginning != 0) {
            this.mSection += SystemClock.elapsedRealtime() - this.mBeginning;
            DebugUtil.i("SimpleTimer", "pause, mBeginning is " + this.mBeginning + ", mSection is " + this.mSection + ", appendTime is " + this.mAppendTime);
        }
        this.mBeginning = 0;
        this.mState = 1;
    }

    public final synchronized void stop() {
        pause();
    }

    public final synchronized void reset() {
        this.mState = 1;
        this.mSection = 0;
        this.mBeginning = 0;
        this.mAppendTime = 0;
    }

    public final synchronized void start() {
        // Clears stored sections, so calling start after pause restarts from mAppendTime instead
        // of resuming. For example, run 3 s, pause, then start, and elapsed time drops back to the
        // offset.
        this.mSection = 0;
        this.mBeginning = SystemClock.elapsedRealtime();
        this.mState = 2;
        DebugUtil.i("SimpleTimer", "start, mBegining : " + this.mBeginning + ", appendTime is " + this.mAppendTime);
    }

    public final synchronized void setAppendTime(long appendTime) {
        this.mAppendTime = appendTime;
        DebugUtil.i("SimpleTimer", "setAppendTime, mAppendTime : " + this.mAppendTime);
    }
}
