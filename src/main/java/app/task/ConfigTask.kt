package app.task

import android.content.Context
import app.env.CloudConfig2
import cloudconfig.api.StateListener
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows one config item through its download: each step (0 download started, 1 downloaded,
 * 2 unpacking, 3 unpacked, 4 stored, negative on failure) and the error that ended it.
 */
class ConfigTask(
    private val sampled: Boolean,
    private val productId: String,
    private val packageName: String,
    val configId: String,
    val configType: Int,
    val configVersion: Int,
    private val startTime: Long,
    private val conditions: Map<String, String>,
    private val cloudConfig: CloudConfig2,
    private val steps: CopyOnWriteArrayList<Int>,
    private val stateListener: StateListener,
    private val log: (String) -> Unit
) {
    /** The last step reached, or the code of the failure. */
    var code: Int = 0
    var message: String = ""
    private var error: Throwable? = null

    fun notifyStep(step: Int, path: String?) {
        code = step
        steps.add(step)
        log("config [$configId] step $step" + (if (path != null) " -> $path" else ""))
        if (step == 0 || step == 2) stateListener.onConfigLoading(configType, configId, step)
        if (step == 4 && path != null) stateListener.onConfigUpdated(configType, configId, configVersion, path)
    }

    fun reportStep(step: Int, path: String?) = notifyStep(step, path)

    fun notifyError(e: Throwable) {
        error = e
        message = e.message ?: e.toString()
        log("config [$configId] failed at step $code: $message")
    }

    fun reportError(e: Throwable) = notifyError(e)

    fun handleError(e: Throwable) = notifyError(e)

    /** Stored (step 4) and no error on the way. */
    fun isSuccess(): Boolean = code == 4 && error == null

    /** The task's figures to keep, only for the sampled share of tasks; null otherwise. */
    fun getParams(context: Context): Map<String, String>? {
        if (!sampled) return null
        return HashMap(conditions).apply {
            put("product_id", productId)
            put("package_name", packageName)
            put("config_id", configId)
            put("config_type", configType.toString())
            put("config_version", configVersion.toString())
            put("step", code.toString())
            put("steps", steps.joinToString(","))
            put("cost_time", (System.currentTimeMillis() - startTime).toString())
            if (error != null) put("error_message", message)
        }
    }

    companion object {
        val random = lazy { Random() }
    }
}
