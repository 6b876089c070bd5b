package delay

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.BrowseFile
import java.lang.ref.WeakReference

/**
 * BrowseFile's deferred start-up work, run once after the first layout: the list's tips. The
 * activity is held weakly and skipped once it is finishing or its handler was released.
 */
class DelayRunnable(activity: BrowseFile, delayHandler: DelayHandler) : Runnable {
    private val activityRef = WeakReference(activity)
    private val handlerRef = WeakReference(delayHandler)

    override fun run() {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed || handlerRef.get() == null) {
            return
        }
        DebugUtil.i("DelayRunnable", "delayOnCreate run")
        activity.fragmentHelper?.browseFragment()?.showTipsIfNeeded()
    }
}
