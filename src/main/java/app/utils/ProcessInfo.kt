/*
 * Resolves the name of the current process once and caches it in a volatile field, so later calls
 * return the cached value. getProcessName tries Application.getProcessName first, then a
 * reflective call to ActivityThread.currentProcessName, then /proc/<pid>/cmdline, and finally the
 * ActivityManager process list. Each later step runs only while the cached name is still empty.
 * isMainProcess and getSafeProcessName both build on that single result.
 */
package app.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import device.stdid.DeviceStdId
import java.io.BufferedReader
import java.io.FileReader

object ProcessInfo {

    @Volatile
    private var processName: String = ""

    /**
     * Computed on first access only; it is true just for the process whose name equals the package
     * name.
     */
    val isMainProcess: Boolean by lazy { DeviceStdId.context.packageName == getProcessName() }

    fun getSafeProcessName(): String {
        return getProcessName().run {
            try {
                // Example: "com.app:push:remote" has its first colon at index 7, so the suffix
                // "push:remote" becomes "push_remote". A name without a colon, or with a colon
                // only at index 0, is returned unchanged.
                val index = indexOf(":")
                if (index > 0) {
                    substring(index + 1).replace(":".toRegex(), "_")
                } else {
                    this
                }
            } catch (t: Throwable) {
                this
            }
        }
    }

    fun getProcessName(): String {
        // An empty cache means "unresolved". There is no lock, so concurrent first callers may
        // each resolve the name, and the volatile field makes the written value visible to all
        // threads.
        if (!TextUtils.isEmpty(processName)) return processName

        val appProcessName = Application.getProcessName()
        if (appProcessName != null) {
            logger.i("TrackExt", "ProcessName get by Application is $appProcessName")
        }
        processName = appProcessName ?: ""

        if (TextUtils.isEmpty(processName)) {
            // A non-String result or any reflection failure yields "".
            val processName = try {
                Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                    .getDeclaredMethod("currentProcessName")
                    .apply { isAccessible = true }
                    .invoke(null)
                    .let { if (it is String) it else "" }
            } catch (t: Throwable) {
                ""
            }
            if (processName.isEmpty()) {
                logger.i("TrackExt", "ProcessName get by Cmd is $processName")
            }
            // The local val shadows the field, so the qualified name is needed to write the cache.
            ProcessInfo.processName = processName
        }

        if (TextUtils.isEmpty(processName)) {
            val processName = readCmdline()
            if (processName.isEmpty()) {
                logger.i("TrackExt", "ProcessName get by Cmd is $processName")
            }
            ProcessInfo.processName = processName
        }

        if (TextUtils.isEmpty(processName)) {
            // Starts from the package name, which is kept if no running process matches this pid
            // or the lookup throws.
            val processName: String = DeviceStdId.let {
                var currentProcessName = it.context.packageName
                try {
                    val pid = android.os.Process.myPid()
                    val mActivityManager = it.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    for (appProcess in mActivityManager.runningAppProcesses) {
                        if (appProcess.pid == pid) {
                            currentProcessName = appProcess.processName
                            break
                        }
                    }
                } catch (t: Throwable) {
                }
                currentProcessName
            }
            logger.i("TrackExt", "get ProcessName by runningAppProcesses is $processName")
            ProcessInfo.processName = processName
        }

        return processName
    }

    private fun readCmdline(): String {
        var reader: BufferedReader? = null
        var nameWithSpace = ""
        try {
            // cmdline holds the process arguments separated by NUL bytes.
            reader = BufferedReader(FileReader("/proc/" + android.os.Process.myPid().toString() + "/cmdline"))
            nameWithSpace = reader.readLine()
            if (!TextUtils.isEmpty(nameWithSpace)) {
                // strips control characters (such as the NUL padding of cmdline) as well as spaces
                nameWithSpace = nameWithSpace.trim { it <= ' ' }
            }

        } catch (e: Exception) {
        } finally {
            // Runs on success and failure alike, so the reader is never left open.
            closeQuietly(reader)
        }

        // Stays "" if opening or reading the file fails.
        return nameWithSpace
    }

    private fun closeQuietly(reader: BufferedReader?) {
        try {
            reader?.close()
        } catch (ignore: Exception) {
        }
    }

}
