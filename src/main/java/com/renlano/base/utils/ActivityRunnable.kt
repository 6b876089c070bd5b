package com.renlano.base.utils

import java.lang.ref.WeakReference

/**
 * A runnable to post for a screen or view: it holds its target weakly, so a queued post does not
 * keep the target alive, and does nothing once the target is gone.
 */
abstract class ActivityRunnable<T>(private val tag: String, target: T) : Runnable {

    private val targetRef = WeakReference(target)

    abstract fun run(target: T)

    override fun run() {
        val target = targetRef.get()
        if (target == null) {
            DebugUtil.d(tag, "target released, skip")
            return
        }
        run(target)
    }
}
