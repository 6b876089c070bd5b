/*
 * Checks the given config codes against the update server and acts on the result. Blank codes are
 * dropped and each remaining code is paired with its local version. Codes already in the shared
 * seenCodes set are skipped, so concurrent tasks don't request the same code twice; the set is
 * locked on itself and the codes are released once the request ends. The response then passes
 * through a fixed order of checks before any item is applied.
 */
package app.configsync

import android.content.Context
import app.buildinfo2.NetworkStatus
import app.dbutil.ConfigItem
import java.util.concurrent.atomic.AtomicBoolean
import vm.u_2

/**
 * Checks the given config codes against the update server and applies the result.
 */
class ConfigUpdateTask(
    val manager: ConfigUpdater,
    val configs: List<String?>,
    val context: Context,
    val appId: String
) : Runnable {

    override fun run() {
        // Null and empty codes are dropped; filterNotNull only narrows the type for later steps.
        val filter = configs
            .filter { it != null && it.isNotEmpty() }
            .filterNotNull()
        val localConfigs = filter.map { configCode ->
            ConfigItem(configCode, manager.getLocalVersion(configCode))
        }
        val url = manager.callback.getBaseUrl()

        run tagLabel@ {
            // Without a base URL, every local config is reported as failed and no request is made.
            if (url.isNullOrEmpty()) {
                manager.stateListener.update(NetworkStatus.current(context))
                manager.reportUpdateError(localConfigs)
                return@tagLabel
            }

            val ctx = context
            val localAppId = appId

            try {
                val queue = ArrayList<ConfigItem>()
                // Only codes not already in flight join the queue. For example, with A in flight
                // and A, B requested, only B is queued and marked; if all are in flight, this task
                // sends nothing.
                synchronized(manager.seenCodes) {
                    val seenCodes = manager.seenCodes
                    for (c in localConfigs) {
                        if (!seenCodes.contains(c.config_code)) queue += c
                    }
                    if (queue.isEmpty()) return@tagLabel
                    manager.seenCodes.addAll(queue.map { item ->
                        val code = item.config_code
                        manager.stateListener.onConfigCode(code.toString())
                        code
                    })
                }

                manager.log("will checking $queue", "Request")

                // Either the base URL is used unchanged or the app path is appended, so base u and
                // app id x give u/v2/x/checkUpdate.
                val requestUrl = url.let { u ->
                    if (u_2.p1(u, "/v2/checkUpdate", false)) u
                    else "$u/v2/$localAppId/checkUpdate"
                }

                val response = try {
                    manager.settings.request(
                        requestUrl,
                        queue,
                        manager.dirConfig.prefs.getInt("ConditionsDimen", 0)
                    )
                } finally {
                    // Running this in finally releases the codes even when the request throws, so
                    // a later task can request them again.
                    synchronized(manager.seenCodes) {
                        manager.seenCodes.removeAll(queue.map { it.config_code })
                    }
                }
                // A response that doesn't match the queue is dropped here without reporting an
                // error.
                if (!manager.checkResponseMatch(queue, response)) return@tagLabel

                // Any code other than 200, including a missing one, reports the whole queue as
                // failed.
                if (response.error_code == null || response.error_code != 200) {
                    manager.log(
                        "request failed, errorCode is ${response.error_code}. " +
                            "please check network , request params or server response",
                        "Request"
                    )
                    manager.reportUpdateError(queue)
                    return@tagLabel
                }

                // An empty list still counts as failure, but a positive max version is saved.
                if (response.item_list.isNullOrEmpty()) {
                    manager.log(
                        "config update list is empty, need not to pull new configs",
                        "Request"
                    )
                    manager.reportUpdateError(queue)
                    response.product_max_version?.let { maxVer ->
                        if (maxVer > 0) manager.dirConfig.saveProductVersion(maxVer)
                    }
                    return@tagLabel
                }

                val productVersion = response.product_max_version
                // Without a positive product version, only items with non-positive versions are
                // reported as invalid, and nothing is applied.
                if (productVersion == null || productVersion <= 0) {
                    manager.log("unavailable checkUpdate Request, maxVersion is 0", "Request")
                    response.item_list.filter { it.version!! <= 0 }.forEach {
                        manager.reportInvalidConfig(it.config_code!!, it.type)
                    }
                    return@tagLabel
                }

                if (manager.processConfigItems(ctx, response.item_list, localAppId)) {
                    manager.dirConfig.saveProductVersion(response.product_max_version!!)
                    manager.dirConfig.version = -1
                    manager.clock.touch()
                } else {
                    // On failure the version becomes 1 if statusCodes holds 1, otherwise 0. A
                    // timestamp is recorded unless the version is 1 with debug on.
                    manager.dirConfig.version = if (manager.statusCodes.contains(1)) 1 else 0
                    if (manager.dirConfig.version != 1 || !manager.dirConfig.debug) {
                        manager.clock.record("${System.currentTimeMillis()}")
                    }
                }
                manager.dirConfig.clearOtherConditions()
                return@tagLabel
            } catch (e: Exception) {
                manager.log("checkUpdateRequest failed, reason is $e", "Request")
                // A null exception message is reported as an empty string.
                manager.logic.report(e.message ?: "", exception = e)
                return@tagLabel
            }
        }

        // Clears the pending flag once the check has finished.
        manager.controller.discreteDelayPending = AtomicBoolean(false)
    }
}
