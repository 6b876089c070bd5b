/*
 * Writes text into a .txt file under the app's private "file" directory on a background AsyncTask
 * and gives the resulting FileProvider uri to a ShareCallback; shareUri separately sends a uri
 * through the system chooser. One lazily created instance is shared, so sharing, startTime and
 * callback hold whichever share ran last. finishShare reports a uri or a cancel, then resets
 * sharing and drops the callback.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.R
import com.renlano.common.flexible.FollowHandDialogUtils
import java.io.File
import java.io.FileOutputStream

class ShareUtils {

    /**
     * Set only for shares of at least 50 KB; it can make doInBackground hold back its result.
     */
    var sharing = false
    var startTime: Long = 0

    companion object {
        private val sharedInstance: ShareUtils by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) {
            ShareUtils()
        }

        fun getInstance(): ShareUtils = sharedInstance
    }

    /**
     * Replaced by each shareText call, so a newer share takes over the events of one still
     * running.
     */
    var callback: ShareCallback? = null

    /**
     * A null uri or activity is ignored; otherwise the uri goes as EXTRA_STREAM, typed text/plain,
     * into a chooser.
     */
    fun shareUri(activity: Activity?, uri: Uri?, followHandRootView: View?) {
        if (uri == null || activity == null) {
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "text/plain"
        FollowHandDialogUtils.addShareDialogAnchor(followHandRootView, intent)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)))
    }


    /**
     * Shares text as "<name>.txt": the file is written off the main thread and the callback gets
     * its uri (onShareUri) or onShareCancel.
     */
    fun shareText(activity: Activity, name: String, text: String, size: Long, callback: ShareCallback?) {
        this.callback = callback
        ShareFileTask(activity, name, text, size).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The positional order differs from shareText: the text field receives the file name, and
     * title receives the content written to the file.
     */
    private inner class ShareFileTask(
        private var context: Activity?,
        private var text: String?,
        private var title: String,
        private var size: Long
    ) : AsyncTask<Any, Void, Uri?>() {

        private var cancelled = false

        override fun onPreExecute() {
            if (context == null) return

            // Large content: mark sharing as started and notify the callback
            if (size >= 50 * 1024L) {
                sharing = true
                startTime = System.currentTimeMillis()
                callback?.onShareStart()
            }
        }

        /**
         * Nulling context turns a late onPostExecute into a no-op and reports onShareCancel
         * through finishShare.
         */
        override fun onCancelled() {
            super.onCancelled()
            cancelled = true
            context = null
            finishShare(false, null)
        }

        override fun onPostExecute(uri: Uri?) {
            if (context != null) {
                context = null
                finishShare(true, uri)
            }
        }

        override fun doInBackground(vararg params: Any?): Uri? {
            val context = context ?: return null
            val fileName = text
            val dir = File(context.filesDir, "file")
            // delete old files.
            if (dir.exists()) {
                // listFiles returns null on an I/O error, in which case nothing is deleted; failed
                // deletions are only logged.
                val files: Array<File>? = dir.listFiles()
                if (files != null) {
                    for (f in files) {
                        if (!f.delete()) {
                            DebugUtil.e("ShareUtils", "${FileUtils.getDisplayNameByPath(f.absolutePath)} delete share error.")
                        }
                    }
                }
            }
            var textFile: File? = null
            // An empty name or a directory that cannot be created leaves textFile null, so the
            // task returns null and the callback gets onShareUri(null).
            if ((dir.exists() || dir.mkdirs()) && !TextUtils.isEmpty(fileName)) {
                val shareFileName = "${fileName}.txt"
                textFile = File(dir, shareFileName)
                DebugUtil.i("ShareUtils", "genShareTextFile:${FileUtils.getDisplayNameByPath(textFile.absolutePath)}")
            }
            if (textFile != null) {
                var fileOutputStream: FileOutputStream? = null
                try {
                    fileOutputStream = FileOutputStream(textFile)
                    // Kotlin's toByteArray encodes the content as UTF-8; write errors are only
                    // logged, and a uri is still returned for the file.
                    fileOutputStream.write(title.toByteArray())
                    fileOutputStream.close()
                } catch (e: Exception) {
                    DebugUtil.e("ShareUtils", "fileOutputStream exception > ${e.message}")
                } finally {
                    try {
                        fileOutputStream?.close()
                    } catch (e: Exception) {
                        DebugUtil.e("ShareUtils", "close fileOutputStream exception > ${e.message}")
                    }
                }

                // Checks both the flag set in onCancelled and AsyncTask's own isCancelled, then
                // removes the file instead of returning a uri.
                if (cancelled || isCancelled) {
                    // It was cancelled
                    if (!textFile.delete()) {
                        DebugUtil.w("ShareUtils", "delete txt file failed.")
                    }
                } else {
                    if (sharing) {
                        val interval = System.currentTimeMillis() - startTime
                        // Sleeps a full second rather than the remainder, so a start 300 ms ago
                        // ends up waiting 1300 ms in total.
                        if (interval < 1000) {
                            Thread.sleep(1000)
                        }
                    }
                    val currentContext = this@ShareFileTask.context
                    if (currentContext != null) {
                        return FileProvider.getUriForFile(currentContext, currentContext.packageName + ".fileProvider", textFile)
                    }
                }
            }
            return null
        }
    }

    /**
     * Success with a null uri still calls onShareUri, so listeners must handle null; both paths
     * reset sharing and drop the callback.
     */
    private fun finishShare(success: Boolean, uri: Uri?) {
        if (success) {
            callback?.onShareUri(uri)
        } else {
            callback?.onShareCancel()
        }
        sharing = false
        callback = null
    }
}
