/*
 * Builds the per-process name under which network settings are stored. prefsKey joins prefsName,
 * the app id suffix and, for a process whose name holds a colon, a flag taken from that name.
 * processName finds the current process name once, through up to four fallbacks, and lazy caches
 * the result. getProcessFlag reads processName on each call, so the first use of either lazy value
 * does the lookup.
 */
package app.velnonia

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

import app.logger.SdkLogger as Logger

/**
 * 按进程构建网络配置的存储名
 */
class VelnoNia(private val context: Context, private val logger: Logger?, appIdSuffix: String?) {

    private val tag = "properties"
    private val prefsName = "pref_net_okhttp_v2"

    /**
     * 存取数据的名字
     */
    @JvmField
    internal val prefsKey: Lazy<String> = lazy {
        // With suffix "_a", process "com.x:push" gives "pref_net_okhttp_v2_a_push" and "com.x"
        // gives "pref_net_okhttp_v2_a"; a null suffix is inserted as the text null.
        if (getProcessFlag() != null) {
            "$prefsName${appIdSuffix}_${getProcessFlag()}"
        } else {
            "$prefsName${appIdSuffix}"
        }
    }

    /**
     * 进程名字
     */
    @JvmField
    internal val processName: Lazy<String?> = lazy {
        // Each later source is tried only while the name is still empty:
        // Application.getProcessName, then reflective ActivityThread.currentProcessName, then the
        // running process list, then /proc cmdline.
        var process: String? = Application.getProcessName()
        if (TextUtils.isEmpty(process)) {
            try {
                // The class is loaded without being initialized, and the static method is then
                // invoked with a null receiver.
                val activityThread = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                val packageName = activityThread.getDeclaredMethod("currentProcessName")
                packageName.isAccessible = true
                val invoke = packageName.invoke(null)
                process = invoke as? String
            } catch (e: Throwable) {
                e.printStackTrace()
                process = null
            }
            if (TextUtils.isEmpty(process)) {
                try {
                    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    @Suppress("DEPRECATION") val processInfo = am.runningAppProcesses
                    processInfo?.forEach {
                        if (it.pid == Process.myPid()) {
                            process = it.processName
                            // This only ends the current lambda call, so the remaining entries are
                            // still visited.
                            return@forEach
                        }
                    }
                } catch (e: Throwable) {
                }
                if (TextUtils.isEmpty(process)) {
                    val pid = Process.myPid()
                    var mReader: BufferedReader? = null
                    try {
                        mReader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                        process = mReader.readLine()
                        if (!TextUtils.isEmpty(process)) {
                            // cmdline separates arguments with NUL bytes, and this trim removes
                            // every character up to a space, NULs included, from both ends.
                            process = process!!.trim { it <= ' ' }
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        process = null
                    } finally {
                        try {
                            mReader?.close()
                        } catch (exception: IOException) {
                            exception.printStackTrace()
                        }
                    }
                }
            }
        }
        logger?.debug(tag, "buildProperties process($process)", null)
        process
    }

    /**
     * 获取进行标识
     */
    fun getProcessFlag(): String? {
        val processName = processName.value
        var processType: String? = null
        // Elvis binds tighter than >, so a null name gives 0 > 0, which is false, and a name that
        // starts with a colon also gets no flag.
        if (processName?.indexOf(":") ?: 0 > 0) {
            // Takes everything after the first colon and turns any further colons into
            // underscores, so "com.x:a:b" gives "a_b".
            processType = processName?.substring(processName.indexOf(":") + 1)?.replace(":".toRegex(), "_")
            logger?.debug(tag, "buildProperties processFlag ($processType)", null)
        }
        return processType
    }
}
