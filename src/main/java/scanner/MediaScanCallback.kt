package scanner

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Lets the waiting preparation go on once the media scanner has finished the path it was given;
 * later reports for the same scan are ignored.
 */
class MediaScanCallback(
    private val context: Context,
    private val continuation: Continuation<Unit>
) : MediaScannerConnection.OnScanCompletedListener {

    private val resumed = AtomicBoolean(false)

    override fun onScanCompleted(path: String?, uri: Uri?) {
        DebugUtil.i(TAG, "onScanCompleted ${context.packageName} path = $path, uri = $uri")
        if (resumed.compareAndSet(false, true)) {
            continuation.resume(Unit)
        }
    }

    companion object {
        private const val TAG = "MediaScanCallback"
    }
}
