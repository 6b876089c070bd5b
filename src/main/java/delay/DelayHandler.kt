package delay

import android.os.Handler
import android.os.Looper

/**
 * Holds the main-thread handler on which BrowseFile posts its deferred start-up work; the activity
 * clears it in onDestroy.
 */
class DelayHandler {
    val handler: Handler = Handler(Looper.getMainLooper())
}
