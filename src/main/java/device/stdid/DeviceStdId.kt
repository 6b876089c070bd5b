package device.stdid

import android.content.Context
import app.mode.enums.BuildMode
import app.utils.ProcessInfo
import com.renlano.base.BaseApplication
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The tracking SDK's shared settings: the app context it works in (the application's until one is
 * set), its background executor, its build mode, and whether this process keeps the event database
 * itself (the main process does; others reach it through the SDK's content providers).
 */
object DeviceStdId {
    @Volatile
    private var appContext: Context? = null

    var context: Context
        get() = appContext ?: BaseApplication.getAppContext()
        set(value) {
            appContext = value.applicationContext ?: value
        }

    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    @Volatile
    var mode: BuildMode = BuildMode.RELEASE

    val isEnabled: Boolean get() = ProcessInfo.isMainProcess
}
