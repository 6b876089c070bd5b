/*
 * Runs the download phase of a config update check and reports outcomes. submitTask queues an
 * UpdateConfigTask on the IO executor with this instance. The helpers below turn its results into
 * stateListener.onConfigLoadFailed calls with negative codes. updateConfigs walks the items, skips
 * unchanged versions, enforces Wi-Fi-only items, downloads through NetSourceDownloadTask and hands
 * valid files to a loader chosen by type. verifyResponse and removeConfigs reconcile a
 * check-update response with the request and with configs already stored.
 */
package app.cloudconfig

import android.content.Context
import app.buildinfo.DeviceInfo
import app.config3.ConfigFileUnpacker
import app.config3.DatabaseConfigLoader
import app.config3.NetSourceDownloadTask
import app.config3.PluginVerifyTask
import app.request.HttpClient
import cloudconfig.api.ResultCallback
import cloudconfig.api.StateListener
import checkupdate.CheckUpdateConfigItem
import checkupdate.CheckUpdateConfigResponse
import checkupdate.ConfigItem
import cloud.torbeto.RetryPolicy
import app.logger.SdkLogger
import observable.Scheduler
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ConfigDataSource(
    val dirConfig: CloudConfigManager,
    val logger: SdkLogger,
    val stateListener: StateListener,
    val configProvider: HttpClient,
    val resultListener: ResultCallback,
    val reporter: RetryPolicy,
    val downloadSource: UpdateConfigRequester,
    val signatureKey: String,
    val iLogic: DataSourceFactory
) {
    val tag = ConfigDataSource::class.java.simpleName
    val pendingConfigs = CopyOnWriteArrayList<String>()
    val lock = ByteArray(0)
    val checkingConfigs = CopyOnWriteArraySet<String>()
    /**
     * updateConfigs appends 0 when a download failed while the network type was UNKNOWN. It
     * appends 1 when a Wi-Fi-only item met a non-Wi-Fi network, both in the pre-download check and
     * after a failed download. Nothing in this class clears it, so entries accumulate across
     * calls.
     */
    val resultCodes = CopyOnWriteArrayList<Int>()

    // 请求检查更新 报错
    fun reportCheckError(list: List<CheckUpdateConfigItem>) {
        // The reporter is told once, with the current time in milliseconds as a string, before
        // each requested item is failed with type 0 and code -101.
        reporter.onRequestFailed(System.currentTimeMillis().toString())
        list.forEach { item ->
            stateListener.onConfigLoadFailed(
                0, item.config_code ?: "", -101,
                IllegalStateException("配置项 ：${item.config_code} 请求检查更新出错.....")
            )
        }
    }

    /**
     * Logs a warning and reports code -2, using type 0 when the type is null.
     */
    fun reportUnpublished( configCode: String,configType: Int?){
        val message = "此配置项 [$configCode]，未发布。请检查配置后台对应配置项是否正确！！将使用业务自定义默认配置"
        logger.warn("DataSource",message,null )

        stateListener.onConfigLoadFailed(
            configType ?: 0,
            configCode,
            -2,
            IllegalArgumentException(message)
        )
    }

    /**
     * A null or empty item_list returns true without comparing anything. Otherwise each requested
     * code must appear among the response codes. The first missing one is reported with code -11
     * and the method returns false at once. For example, a request [a, b, c] with a response of
     * [a] reports only b.
     */
    fun verifyResponse(
        reqList: List<CheckUpdateConfigItem>,
        resp: CheckUpdateConfigResponse
    ): Boolean {
        val codes = CopyOnWriteArrayList<String?>()
        val respData = resp.item_list
        if (respData.isNullOrEmpty()) return true
        respData.forEach {
            // Null response codes are stored as "".
            codes.add(it.config_code?:"")
        }
        reqList.forEach { check ->
            if (!codes.contains(check.config_code)) {
                stateListener.onConfigLoadFailed(
                    0,check.config_code?:"" , -11,
                    IllegalStateException("response config_code:$codes no match request config_code:${check.config_code}, response data:${resp.item_list}")
                )
                return false
            }
        }
        return true
    }


    fun log(msg: Any?, tag: String) {
        logger.debug(tag, msg.toString(), null)
    }


    /**
     * Returns immediately; the work and all its reporting happen later on the IO executor.
     */
    fun submitTask(
        context: Context,
        keyList: List<String>
    ) {
        Scheduler.ioExecutor.execute(UpdateConfigTask(this, keyList, context))
    }

    /**
     * Items of existConfigs absent from respData remain; their stored data is cleaned, and each is
     * reported as deleted (-8) or, with version -2, as unpublished.
     */
    fun removeConfigs(existConfigs: List<ConfigItem>, respData: List<ConfigItem>) {
        // ❗ 先复制一个新的 list
        val mlList = existConfigs.toMutableList()

        if (respData.isNotEmpty()) {
            // removeAll matches through ConfigItem.equals, so an existing item is kept unless an
            // equal item is in the response.
            val flag = synchronized(mlList) { mlList.removeAll(respData) }
            if (flag) {
                dirConfig.cleanOtherConditions(mlList)
            } else {
                log(
                    "删除停用配置项数据 : " + mlList + " 处理异常", "DataSource"
                )
                dirConfig.cleanOtherConditions(mlList)
            }
        }else{
            // An empty response leaves every existing config in the list, so all of them are
            // cleaned and reported.
            dirConfig.cleanOtherConditions(mlList)
        }

        for (config in mlList) {
            // Version -2 routes the item to reportUnpublished. Any other version, including null,
            // is reported as deleted with code -8, and a null version prints as -1 in the message.
            if (config.version != -2) {
                val message =
                    "后台已删除停用配置，" + "配置项code [" + config.config_code + "]，配置项Version [" + (config.version ?: -1) + "]，请检查对应配置项是否正确！！"
                stateListener.onConfigLoadFailed(
                    config.type ?: 0,config.config_code?:"", -8,
                    IllegalArgumentException(message)
                )
            } else {
                reportUnpublished(config.config_code?:"",config.type)

            }
        }
    }

    /**
     * Returns true only if every item was unchanged or downloaded without error. A failed item
     * sets the result to false, but the loop still processes the remaining items.
     */
    fun updateConfigs(
        context: Context,
        list: List<ConfigItem>
    ): Boolean {
        var configTask = true
        for (config in list) {
            val configName = config.config_code
            // A null code gives stored version -1. A download happens when the response version is
            // null or differs. For example, stored 3 with response 4 downloads, while stored 4
            // with response 4 is reported as -5.
            val storedVersion =
                if (configName != null) dirConfig.getStoredVersion(configName) else -1
            if (config.version == null || storedVersion != config.version) {
                val network = DeviceInfo.getNetworkType(context)

                // The task is created before the Wi-Fi check so that a skip can record its -12
                // code on it.
                val task = iLogic.createDataSource(config)
                log("检查网络状态: 当前为「${if(config.download_under_wifi?:0 == 1) "仅Wifi下载" else  "有网络均可下载"}」","Down[${config.config_code}]")
                // A Wi-Fi-only item on any network other than "WIFI" is skipped with code -12. It
                // adds 1 to resultCodes and counts as a failure.
                if (config.download_under_wifi?:0 == 1 && network!="WIFI") {
                    val message = "当前设备网络类型 [$network] 与下载配置项：${config.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
                    resultCodes.add(1)
                    task.code = -12
                    stateListener.onConfigLoadFailed(
                        config.type?:0,config.config_code?:"",task.code,IllegalStateException(message)
                    )
                    configTask = false
                    continue
                }
                var downloaded = false
                // Exceptions from the download or from unpacking are caught here and recorded on
                // the task through handleError. The retry policy is reset before each item's
                // download.
                kotlin.runCatching {
                    reporter.onReset()
                    val downStep = NetSourceDownloadTask(
                        dirConfig,
                        configProvider,
                        task,
                        config,
                        signatureKey,
                        30000
                    )
                    val downFileInfo = downStep.execute()
                    // An invalid download is only logged here; whether it counts as a failure
                    // depends on task.isSuccess().
                    if (downFileInfo.isDataValid) {
                        val tempConfigFile = downFileInfo.tempConfigFile
                        log("配置项 [${downFileInfo.updateConfig?.configId}]下载校验成功，文件目录为: ${tempConfigFile}","Down[${config.config_code}]")


                        // Type 1 is loaded into the database, type 2 is unpacked into the file
                        // directory, and type 3 goes through plugin verification. Other types are
                        // only logged.
                        when (config.type) {
                            1 -> {
                                log("解压配置项[${downFileInfo.updateConfig?.configId}] 并存放至 数据库","Down[${config.config_code}]")
                                DatabaseConfigLoader(dirConfig, downFileInfo, task).process()
                            }
                            2 -> {
                                log("解压配置项[${downFileInfo.updateConfig?.configId}] 并存放至文件目录","Down[${config.config_code}]")
                                ConfigFileUnpacker(dirConfig, downFileInfo, task).process()
                            }
                            3 -> {
                                log("解压配置项[${downFileInfo.updateConfig?.configId}] 存放至插件包目录","Down[${config.config_code}]")
                                PluginVerifyTask(dirConfig, downFileInfo, task).execute()
                            }
                            else -> {
                                log("未知的配置项${downFileInfo.updateConfig?.configId}]，解压失败","Down[${config.config_code}]")
                            }
                        }
                    } else {
                        log("配置项 [${downFileInfo.updateConfig?.configId}] 下载失败...","Down[${config.config_code}]")
                    }
                }.onFailure {
                    task.handleError(it)
                }.also { result ->
                    if (!task.isSuccess()){
                        val configType = config.type?:0
                        val configId = config.config_code?:""
                        val errorCode = task.code
                        val ex = IllegalStateException("下载失败异常配置项：${config.config_code}, 错误信息 ：message-> ${task.message}")
                        stateListener.onConfigLoadFailed(configType,configId,errorCode,ex)
                        val networkType = DeviceInfo.getNetworkType(context)
                        log("cloudConfig:[${config.config_code}].... 下载失败了,当前网络状态：${networkType}","Down[${config.config_code}]")
                        if (networkType == "UNKNOWN") resultCodes.add(0)
                        if (networkType != "WIFI"){
                            if(config.download_under_wifi?:0 == 1){
                                resultCodes.add(1)
                            }
                        }

                    } else {
                        // an exception during download counts as a failure even if the task reports success
                        downloaded = result.isSuccess
                    }
                    // Task parameters are saved whether or not the download succeeded, as long as
                    // getParams returns non-null.
                    val map = task.getParams(context)
                    map?.let {
                        iLogic.saveConfigs(context,map)
                    }


                }
                // Only a successful download cleans conditions for that single config; otherwise
                // the overall result becomes false.
                if (downloaded) {
                    dirConfig.cleanOtherConditions(config)
                } else {
                    configTask = false
                }

            } else {
                // An unchanged version is also reported through the failure callback, with code
                // -5.
                stateListener.onConfigLoadFailed(
                    config.type ?: 0,
                    config.config_code ?: "",
                    -5,
                   IllegalArgumentException("此配置项无更新!!")
                )
            }
        }
        return  configTask
    }

}
