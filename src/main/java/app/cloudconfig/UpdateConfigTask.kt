/*
 * Runs one update check on a worker thread for the config codes in updateState. It first reserves
 * the codes in the shared checkingConfigs set under a lock, so concurrent tasks skip codes already
 * being checked. It then asks downloadSource for updates and releases the codes in a finally
 * block. If verifyResponse accepts the reply, the task applies updates, records the product
 * version and reports success, failure or unpublished items through configSource. Any exception is
 * logged and handed to iLogic.onError.
 */
package app.cloudconfig

import android.content.Context
import checkupdate.CheckUpdateConfigItem
import app.host.HostMatcher

class UpdateConfigTask(
    private val configSource: ConfigDataSource,
    private val updateState: List<String?>,
    private val context: Context
) : Runnable {

    override fun run() {
        val currentHost = configSource.resultListener.getUrl()
        configSource.log("正在请求更新 方法：requestUpdateConfigs  请求Host ： $currentHost   ", configSource.tag)
        // Nothing is requested unless the current host URL matches HostMatcher.PATTERN; otherwise
        // only the log line above is written.
        if (HostMatcher.PATTERN.matches(currentHost)) {
            val configItems = updateState
            // Null and empty names are dropped, and each remaining name is paired with its stored
            // version from dirConfig.
            val validItems = configItems.filter { it?.isNotEmpty() == true }
            val versionedItems = mutableListOf<CheckUpdateConfigItem>()
            for (item in validItems) {
                val version = configSource.dirConfig.getStoredVersion(item ?: "")
                versionedItems.add(CheckUpdateConfigItem(item, version))
            }

            val configSourceRef = configSource
            val contextRef = context
            try {
                // The filtering and the reservation happen inside one synchronized block so that
                // two tasks cannot both claim the same code.
                val filteredItems = synchronized(configSourceRef.checkingConfigs) {
                    val filtered = mutableListOf<CheckUpdateConfigItem>()
                    for (item in versionedItems) {
                        if (!configSourceRef.checkingConfigs.contains(item.config_code)) {
                            filtered.add(item)
                        }
                    }

                    // This return leaves run() itself, because synchronized is inline. When every
                    // code is already being checked, nothing is reserved and no request is sent.
                    if (filtered.isEmpty()) {
                        return
                    }

                    val configCodes = mutableListOf<String?>()
                    for (item in filtered) {
                        val code = item.config_code
                        // Each reserved code is announced to stateListener before it is added to
                        // checkingConfigs.
                        configSourceRef.stateListener.onConfigVersionChecking(code.toString())
                        configCodes.add(code)
                    }
                    configSourceRef.checkingConfigs.addAll(configCodes)
                    filtered
                }

                configSourceRef.log("will checking $filteredItems", "Request")
                val response = try {
                    // The ConditionsDimen preference, defaulting to 0, selects which condition
                    // fields the request sends.
                    configSourceRef.downloadSource.requestConfigs(
                        configSourceRef.resultListener.getUrl(),
                        filteredItems,
                        configSourceRef.dirConfig.getPrefs().getInt("ConditionsDimen", 0)
                    )
                } finally {
                    // Codes are released before the response is examined, also when the request
                    // throws, so later tasks can request them again even if this check fails.
                    synchronized(configSourceRef.checkingConfigs) {
                        configSourceRef.checkingConfigs.removeAll(filteredItems.map { it.config_code })
                    }
                }

                // Nothing further happens unless verifyResponse accepts the response for these
                // items.
                if (configSourceRef.verifyResponse(filteredItems, response)) {
                    // A non-200 error_code, which includes -1 when no HTTP response arrived,
                    // reports a check error for every requested item.
                    if (response.error_code != 200) {
                        configSourceRef.log("request failed, errorCode is ${response.error_code}. please check network , request params or server response", "Request")
                        configSourceRef.reportCheckError(filteredItems)
                        return
                    }

                    val itemList = response.item_list
                    if (!itemList.isNullOrEmpty()) {
                        if (response.product_max_version != null) {
                            val maxVersion = response.product_max_version ?: -1
                            val currentVersion = configSourceRef.dirConfig.getPrefs().getInt("ProductVersion", 0)
                            // Updates are applied only when the server's max version is at least
                            // the stored ProductVersion (default 0). A server value of 5 against a
                            // stored 3 proceeds; 2 against 3, or a missing max version, falls
                            // through to the unavailable branch below.
                            if (maxVersion >= currentVersion) {
                                // Items with a version above 0 are the ones to update;
                                // removeConfigs gets both the full list and this subset.
                                val filteredItemList = response.item_list.filter { (it.version ?: -1) > 0 }
                                configSourceRef.removeConfigs(response.item_list, filteredItemList)
                                // On success, the max version is saved, setProductVersion is reset
                                // to -1 and the reporter is reset.
                                if (configSourceRef.updateConfigs(contextRef, filteredItemList)) {
                                    val productMaxVersion = response.product_max_version
                                    if (productMaxVersion != null) {
                                        configSourceRef.dirConfig.saveProductVersion(productMaxVersion.toInt())
                                    }
                                    configSourceRef.dirConfig.setProductVersion(-1)
                                    configSourceRef.reporter.onReset()
                                } else {
                                    // On failure, setProductVersion is set to 1 if resultCodes
                                    // contains 1 and to 0 otherwise. In the 1 case, a closed
                                    // dirConfig suppresses the failure report.
                                    if (configSourceRef.resultCodes.contains(1)) {
                                        configSourceRef.dirConfig.setProductVersion(1)
                                    } else {
                                        configSourceRef.dirConfig.setProductVersion(0)
                                    }
                                    if (configSourceRef.dirConfig.getProductVersion() == 1) {
                                        if (configSourceRef.dirConfig.isClosed()) {
                                            return
                                        }
                                    }
                                    configSourceRef.reporter.onRequestFailed(System.currentTimeMillis().toString())
                                }
                                return
                            }
                        }
                        configSourceRef.log("unavailable checkUpdate Request, maxVersion is 0", "Request")
                        // Items whose version is missing or not positive are reported as
                        // unpublished, with an empty code when config_code is null.
                        val unavailableItems = response.item_list.filter { (it.version ?: -1) <= 0 }
                        for (item in unavailableItems) {
                            val code = item.config_code ?: ""
                            configSourceRef.reportUnpublished(code, item.type)
                        }
                        return
                    }
                    // A null or empty item list reports a check error. The product max version is
                    // still saved, but only when it is above 0, so 0 or a negative value is not
                    // stored.
                    configSourceRef.log("config update list is empty, need not to pull new configs", "Request")
                    configSourceRef.reportCheckError(filteredItems)
                    val productMaxVersion = response.product_max_version
                    if (productMaxVersion != null) {
                        val version = productMaxVersion.toInt()
                        if (version > 0) {
                            configSourceRef.dirConfig.saveProductVersion(version)
                        }
                    }
                }
            } catch (e: Exception) {
                configSourceRef.log("checkUpdateRequest failed, reason is $e", "Request")
                configSourceRef.iLogic.onError((e.message ?: ""), e)
            }
        }
    }
}
