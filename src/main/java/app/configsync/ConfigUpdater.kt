/*
 * Runs one round of config updates: it compares each item's remote version with the locally stored
 * one, then downloads and installs newer items, deletes local copies of items the server marks as
 * removed, or records an error code for each other outcome. processConfigItems is the entry point;
 * for each item that needs a download, it calls processWithDownloader, which chains a
 * ConfigDownloader with a type-specific install task and reads the result back from the shared
 * DownloadTask. The report methods send error codes (-2, -3, -5, -8, -11, -12, -101) to the
 * Recorder, and checkResponseMatch checks a server response against the request. Shared state is
 * the list of codes being downloaded and a list of network status flags.
 */
package app.configsync

import android.content.Context
import app.buildinfo2.NetworkStatus
import app.cloud.area.CloudConfigCtrl
import app.environment.EnvironmentInfo
import app.dbutil.CheckResponse
import app.dbutil.ConfigItem
import app.dbutil.ConfigItem2
import app.device.CloudHelper
import app.update.ConfigDownloader
import app.update.DbInstallTask
import app.update.FileInstallTask
import app.update.PluginInstaller
import cloud.torranor.Endpoint
import cloud.torranor.Formatter
import cloud.torranor.Recorder
import download.DownloadTask
import httpdns.retry.RetryPolicy
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import logging.Logger2

/**
 * 处理配置更新业务（版本比对、下载、安装）。
 */
class ConfigUpdater(
    val dirConfig: ConfigStore,
    val controller: CloudConfigCtrl,
    val stateListener: Recorder,
    val environment: EnvironmentInfo,
    val callback: Endpoint,
    val clock: RetryPolicy,
    val settings: ConfigSettings,
    val appId: String,
    val logic: CloudConfigProvider
) {
    /**
     * Uses the controller's logger, so output from this class goes to the same place as the
     * controller's.
     */
    val logger: Logger2 = controller.logger

    /**
     * Gets a code just before that item's download starts. Entries are added under lock, and the
     * shown code never removes them.
     */
    val downloadingCodes = CopyOnWriteArrayList<String>()  ///已下发配置code
    /** 保护 downloadingCodes 写入的锁 */
    val lock = ByteArray(0)
    val seenCodes = CopyOnWriteArraySet<String>()
    /**
     * Gets 1 when a Wi-Fi-only item is blocked or fails off Wi-Fi, and 0 when a failed download
     * finds the network type "UNKNOWN". One failure can add both values.
     */
    val statusCodes = CopyOnWriteArrayList<Int>()

    /**
     * Records code -8. Callers pass either the local version or the remote -1. Both type and
     * config_code are force-unwrapped, so a null in either throws before anything is recorded.
     */
    fun reportVersionMismatch(item: ConfigItem2, versionCode: Int) {
        stateListener.recordError(
            item.type!!,
            item.config_code!!,
            -8,
            IllegalArgumentException(
                "后台已删除停用配置或者下发条件发生变更，配置项code [${item.config_code!!}]，" +
                    "配置项Version [$versionCode]，请检查对应配置项是否正确！！"
            )
        )
    }

    /**
     * Records code -5, used when the local version equals the remote one, or is newer for a
     * non-plugin type.
     */
    fun reportAlreadyExists(item: ConfigItem2) {
        stateListener.recordError(
            item.type!!,
            item.config_code!!,
            -5,
            IllegalArgumentException("配置项已存在。")
        )
    }

    /**检查升级接口错误*/
    fun reportUpdateError(list: List<ConfigItem>) {
        // Tells the retry policy about the failure first, with the current time in milliseconds as
        // a string. It then records -101 with type 0 for every requested item; an empty list only
        // notifies the policy.
        clock.onFailure(System.currentTimeMillis().toString())
        list.forEach { configItem ->
            stateListener.recordError(
                0,
                configItem.config_code!!,
                -101,
                IllegalStateException("配置项 ：" + configItem.config_code + " 请求检查更新出错.....")
            )
        }
    }

    /**
     * Logs the warning before recording -2. A null type is recorded as 0, but a null configCode
     * throws at the unwrap after the warning has been logged.
     */
    fun reportInvalidConfig(configCode: String?, type: Int?) {
        val errorMessage = "非法的产品id 或 配置项code [$configCode]，请检查配置后台对应配置项是否正确！！"
        logger.warn(
            "DataSource", errorMessage, null
        )
        stateListener.recordError(
            type ?: 0, configCode!!, -2, IllegalArgumentException(errorMessage)
        )
    }

    /**
     * 检测请求参数与返回的数据是否一一对应
     */
    fun checkResponseMatch(list: List<ConfigItem>, response: CheckResponse): Boolean {
        // Checks only one direction: every requested code must appear in the response. Extra codes
        // in the response are ignored.
        val codeList = CopyOnWriteArrayList<String>()
        // A null item_list and an empty one both count as a match, so a response with no items
        // never fails this check.
        response.item_list ?: return true // 空或无条目无需校验
        if (response.item_list?.isNullOrEmpty() == true) {
            return true
        }
        response.item_list?.forEach {
            codeList.add(it.config_code!!)
        }
        // Stops at the first requested code that is missing. For example, request [a, b] with
        // response [a] records -11 for b and returns false, and any later misses go unreported.
        for (configItem in list) {
            if (!codeList.contains(configItem.config_code)) {
                stateListener.recordError(
                    0,
                    configItem.config_code!!,
                    -11,
                    IllegalStateException(
                        "response config_code:" + codeList + " no match request config_code:" + configItem.config_code
                            + ", response data:" + response.item_list
                    )
                )
                return false
            }
        }
        return true
    }

    /**
     * 更新或新增配置。
     */
    fun processConfigItems(context: Context, configItems: List<ConfigItem2>, scene: String): Boolean {
        // Becomes false only in the download branch. Items that only get an error reported (-2,
        // -3, -5, -8) or are deleted leave it true.
        var allSuccess = true
        configItems.forEach { element ->
            val remoteVersion = element.version ?: 0
            val localVersion = getLocalVersion(element.config_code!!)
            when {
                remoteVersion > 0 -> {
                    // Example: local 3, remote 3 gives -5. Local 5, remote 3 gives -5 for
                    // non-plugin types and -8 for type 3. Local 2, remote 5 starts a download.
                    if (localVersion == remoteVersion) {
                        this.reportAlreadyExists(element)
                    } else if (localVersion > remoteVersion) {
                        if (element.type == null || element.type != 3) {
                            this.reportAlreadyExists(element)
                        } else {
                            this.reportVersionMismatch(element, localVersion)
                        }
                    } else {
                        log(
                            "start download ConfigItem: $element", "Down[${element.config_code}]"
                        )
                        // The remote version is recorded as the result before the download runs,
                        // so it is recorded even when the download is then blocked or fails.
                        stateListener.recordResult(element.type!!, element.config_code!!, remoteVersion)
                        synchronized(lock) { downloadingCodes.add(element.config_code!!) }
                        var downloadSuccess = false
                        val diff = NetworkStatus.getNetworkType(context)
                        val downloadHelper = logic.createDownloadTask(element)
                        log(
                            "检查网络状态: 当前为「${if (element.download_under_wifi == null || element.download_under_wifi != 1) "有网络均可下载" else "仅Wifi下载"}」",
                            "Down[${element.config_code}]"
                        )
                        //要求仅 Wifi 下载但当前网络不是 WIFI 时不下载
                        if (element.download_under_wifi != null && element.download_under_wifi == 1
                            && (element.download_under_wifi == null || element.download_under_wifi != 1 || diff != "WIFI")
                        ) {
                            statusCodes.add(1)
                            // Stores -12 on the task so the recorded error and any later reads of
                            // the task share the same code. downloadSuccess stays false, so the
                            // batch is not marked successful.
                            downloadHelper.errorCode = -12
                            //上报错误
                            stateListener.recordError(
                                element.type!!,
                                element.config_code!!,
                                downloadHelper.errorCode,
                                IllegalStateException(
                                    "当前设备网络类型 [$diff] 与下载配置项：${element.config_code}" +
                                        " 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
                                )
                            )
                        } else {
                            downloadSuccess = processWithDownloader(context, dirConfig, element, downloadHelper)
                        }
                        allSuccess = allSuccess && downloadSuccess
                    }
                }
                // Remote version -1 means the item was removed. For non-plugin types, the local
                // directory for the current local version is deleted if it exists; if it is
                // missing, -8 is reported with -1. Plugins always get -8 with the local version.
                remoteVersion == -1 -> {
                    if (element.type == null || element.type != 3) {
                        val configCodeb = element.config_code!!
                        val localVersionb = getLocalVersion(configCodeb)
                        val targetDir = Formatter.format(dirConfig, configCodeb, localVersionb, element.type!!)
                        val localDirFile = File(targetDir)
                        if (localDirFile.exists()) {
                            dirConfig.deleteOldSource(configCodeb, element.type!!, localDirFile)
                            log("start delete local ConfigItem: $localDirFile", "Clean")
                            // Records the removal with version -1 and the deleted path.
                            stateListener.recordEvent(
                                element.type!!,
                                configCodeb,
                                remoteVersion,
                                localDirFile.path
                            )
                        } else {
                            log("unavailable module was found $configCodeb", "Clean")
                            this.reportVersionMismatch(element, remoteVersion)
                        }
                    } else {
                        this.reportVersionMismatch(element, localVersion)
                    }
                }
                remoteVersion == -2 -> {
                    this.reportInvalidConfig(element.config_code!!, element.type)
                }
                // Remote version 0, including a null version, is reported as a disabled item with
                // code -3 and a null type recorded as 0.
                remoteVersion == 0 -> {
                    val configCodez = element.config_code!!
                    val warn = "后台已停用配置，配置项code [$configCodez]，请检查对应配置项是否正确！！"
                    logger.warn(
                        "DataSource", warn, null
                    )
                    stateListener.recordError(
                        element.type ?: 0, element.config_code!!, -3, IllegalArgumentException(warn)
                    )
                }
            }
        }
        // The check time is stored only when every download in the batch succeeded. Any blocked or
        // failed download leaves the previous time in both the controller and the preferences.
        if (allSuccess) {
            val currentTime = System.currentTimeMillis()
            val configColor = controller.delayController
            // The key includes the scene, so each scene keeps its own last check time.
            val key = scene + "-lastCheckUpdateTime"
            configColor.timestamp = currentTime
            CloudHelper.secondaryPrefs.edit().putLong(key, currentTime).apply()
            val actionKey = "updateSpLong"
            val valueHint = "update sp data. {$key -> $currentTime} "
            // The safe call skips this verbose log when configHolder is null.
            CloudHelper.configHolder?.verbose(actionKey, valueHint, null, arrayOf<Any>())
        }
        return allSuccess
    }

    /**
     * Returns true only when the download and install chain ran without throwing and the
     * DownloadTask reports success afterwards. Failures are recorded from the task's errorCode and
     * errorMessage, which the download and install steps are left to set.
     */
    private fun processWithDownloader(
        context: Context,
        store: ConfigStore,
        element: ConfigItem2,
        downloadHelper: DownloadTask
    ):  Boolean {
        var downloadSuccess = false
        // 下载与安装过程未抛出异常
        var completed = false
        try {
            //创建下载任务对象
            val configDownloader = ConfigDownloader(
                store,
                environment,
                downloadHelper,
                element,
                appId,
                clock.getRetryInterval().toInt()
            )
            //执行并获取结果
            val installRequest = configDownloader.task.value.execute()
            if (installRequest.isDataValid) {
                log(
                    "配置项 [${installRequest.updateConfig?.configCode}]下载校验成功，文件目录为: ${installRequest.tempConfigFile}",
                    "Down[${element.config_code}]"
                )
                //根据配置项类型安装
                when (element.type) {
                    2 -> {
                        val namel = "解压配置项[${installRequest.updateConfig?.configCode}]" +
                                " 并存放至文件目录"
                        log(namel, "Down[${element.config_code}]")
                        FileInstallTask(
                            store,
                            installRequest,
                            downloadHelper
                        ).task.value.execute()
                    }
                    1 -> {
                        val name =
                            "解压配置项[${installRequest.updateConfig?.configCode}] 并存放至 数据库"
                        log(name, "Down[${element.config_code}]")
                        DbInstallTask(
                            store,
                            installRequest,
                            downloadHelper
                        ).task.value.execute()
                    }
                    3 -> {
                        val name =
                            "解压配置项[${installRequest.updateConfig?.configCode}] 存放至插件包目录"
                        log(name, "Down[${element.config_code}]")
                        PluginInstaller(
                            store,
                            installRequest,
                            downloadHelper
                        ).task.value.execute()
                    }
                    else -> {
                        log(
                            "未知的配置项${installRequest.updateConfig?.configCode}]，解压失败"
                            ,"Down[${element.config_code}]")
                    }
                }
            } else {
                val nameb = "配置项 [${installRequest.updateConfig?.configCode}] 下载失败..."
                log(nameb,"Down[${element.config_code}]")
            }
            completed = true
        } catch (e: Throwable) {
            // Catches Throwable, not only Exception, and hands it to the task so the finally block
            // sees it through isSuccess and errorMessage.
            downloadHelper.onError(e)
        } finally {
            // Success is read from the task, not from isDataValid or the install branch, so the
            // task must hold the outcome of every step.
            val succeeded = downloadHelper.isSuccess()
            if (!succeeded) {
                //上报下载失败
                stateListener.recordError(
                    element.type!!,
                    element.config_code!!,
                    downloadHelper.errorCode,
                    IllegalStateException(
                        "下载失败异常配置项：${element.config_code}, 错误信息 ：message-> " + downloadHelper.errorMessage
                    )
                )

                val status = NetworkStatus.getNetworkType(context)
                log(
                    "cloudConfig:[" + element.config_code!! + "].... 下载失败了,当前网络状态：" + status,
                    "Down[${element.config_code}]"
                )
                // statusCodes gets 0 for an unknown network type. It gets 1 for a Wi-Fi-only item
                // that failed on another network, as the Wi-Fi block in processConfigItems adds 1.
                if (status == "UNKNOWN") {
                    // The network type is read again at failure time, so it can differ from the
                    // type checked before the download.
                    statusCodes.add(0)
                }
                if (status != "WIFI" && element.download_under_wifi != null
                    && element.download_under_wifi == 1
                ) {
                    statusCodes.add(1)
                }
            }
            downloadSuccess = completed && succeeded
            // The stat map is built and reported with event "10011" on success and on failure, and
            // is skipped only when the task returns null.
            val hashMapd = downloadHelper.buildStatMap(context)
            if (hashMapd != null) {
                logic.reportStat(context, "10011", hashMapd)
            }
        }
        return downloadSuccess
    }

    /**
     * Reads the stored version for a code through ConfigStore's static helper, using this
     * updater's store.
     */
    fun getLocalVersion(str: String): Int = ConfigStore.getConfigVersion(dirConfig, str)

    /**
     * Uses Kotlin's null-safe toString, so a null message is logged as the text "null".
     */
    fun log(message: Any?, tag: String) {
        logger.debug(tag, message.toString())
    }

}
