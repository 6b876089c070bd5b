/*
 * Runnable that brings a CloudConfig2 from stored data to ready. When the config is enabled, it
 * first registers the shared network-state receiver, registering with the application context only
 * once. Next it initialises any RetryPolicy. Then, inside the config center, it reads each bundled
 * asset through a signed reader, unpacks the valid ones by type and passes them to the state
 * holder. Last, it lists local sources and hands them to fireCallback. That callback sets the
 * shared ready flag on both of its branches and, when an update check is needed, runs that check.
 */
package app.env

import app.logger.SdkLogger
import app.cloudconfig.ConfigLookup
import app.cloudconfig.ConfigNotifier
import app.config3.ConfigFileUnpacker
import app.config3.DatabaseConfigLoader
import app.config3.PluginVerifyTask
import app.config3.SignedConfigReader
import app.config3.SourceDownRet
import app.track4.TrackUtils
import checkupdate.ConfigData
import cloud.torbeto.RetryPolicy
import network.NetworkStateReceiver
import provider.AssetConfigSource
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

class LocalConfigLoadTask(val cloudConfig: CloudConfig2) : Runnable {

    override fun run() {
        // Only the receiver registration depends on enabled; the retry policy setup and local
        // loading below run either way.
        if (this.cloudConfig.enabled) {
            var receiver: NetworkStateReceiver = NetworkStateReceiver.getInstance()
            var context = this.cloudConfig.context
            var configManager = this.cloudConfig.configManager
            if (context != null) {
                context.applicationContext?.let {
                    // The receiver is a singleton, so its registered flag keeps it from being
                    // registered twice; the CHANGE_NETWORK_STATE permission restricts which
                    // senders can deliver broadcasts to it.
                    if (!receiver.isRegistered()) {
                        it.registerReceiver(
                            receiver,
                            NetworkStateReceiver.getFilter(),
                            "android.permission.CHANGE_NETWORK_STATE",
                            null
                        )
                        receiver.setRegistered(true)
                        SdkLogger.logger?.info(
                            NetworkStateReceiver.getTag(),
                            "",
                            null,
                            arrayOf<Any>()
                        )
                    }
                    // This runs whenever an application context exists, even when the receiver was
                    // registered earlier.
                    NetworkStateReceiver.addReceiver(this.cloudConfig, configManager)
                    SdkLogger.logger?.info(
                        NetworkStateReceiver.getTag(),
                        "" + this.cloudConfig.describe() + ' ',
                        null,
                        arrayOf<Any>()
                    )
                }
            }
        }
        // A RetryPolicy is initialised only when the config holds one, using the config's context
        // and request params.
        var retryPolicy = this.cloudConfig.getPolicy(RetryPolicy::class.java)
        if (retryPolicy != null) {
            retryPolicy.init(
                this.cloudConfig,
                this.cloudConfig.context,
                this.cloudConfig.requestParams
            )
        }
        // Each config class resolves to a pair whose first element is its id; the state holder
        // receives these ids before any asset is read.
        val configIds = cloudConfig.configClasses.map { this.cloudConfig.resolve(it).first }
        val localConfigs: List<AssetConfigSource> = this.cloudConfig.localConfigs
        // The list argument is ignored and init is the notifier. Without fireUntilFetched, ready
        // turns true before the notifier runs. With it, ready waits for the update check to
        // return, or for the no-check branch.
        val fireCallback = { _: List<ConfigData?>, init: () -> Unit ->
            if (!cloudConfig.fireUntilFetched) {
                cloudConfig.ready.set(true)
            }
            init()
            if (cloudConfig.needsCheckUpdate()) {
                // The check's result is used right away, so with fireUntilFetched the ready flag
                // stays false until it has returned, whether it succeeded or failed.
                val isSuccess = CloudConfig2.checkUpdating(cloudConfig)
                // If ready was already set above, this call leaves it unchanged.
                cloudConfig.ready.compareAndSet(false, true)
                cloudConfig.logger.debug(
                    "CloudConfig",
                    "on ConfigInstance initialized , net checkUpdating ${if (isSuccess) "success" else "failed"}" +
                            ", and fireUntilFetched[${cloudConfig.fireUntilFetched}]\n",
                    null
                )

                if (!isSuccess) {
                    // A failed network check is reported the same way as the no-check branch
                    // below.
                    cloudConfig.configCenter.reportInvalidChecks()
                }
            } else {
                cloudConfig.ready.compareAndSet(false, true)
                cloudConfig.configCenter.reportInvalidChecks()
            }
            Unit
        }

        // Inside this block, this is the config center, so dirConfig, environment, stateHolder and
        // log all belong to it.
        this.cloudConfig.configCenter.run {
            stateHolder.onConfigBuild(configIds)
            // The same list is given to each reader's ConfigLookup and filled here with every
            // asset config that loads successfully.
            val newConfigList = CopyOnWriteArrayList<ConfigData>()

            localConfigs.forEach {
                try {
                    val defaultAssetConfig: AssetConfigSource = it
                    // The asset bytes are verified with the environment's signature key. The
                    // result is cast to SourceDownRet, so any other result throws and is caught
                    // below as a failed asset.
                    val assetConfigDirInfo =
                        SignedConfigReader(
                            dirConfig,
                            ByteArrayInputStream(defaultAssetConfig.readBytes()),
                            TrackUtils.getSignatureKey(environment),
                            ConfigLookup(this, newConfigList)
                        ).process() as SourceDownRet
                    // Invalid data is logged and skipped, so one bad asset does not stop the rest.
                    if (assetConfigDirInfo.isDataValid) {
                        // 2: file, 1: database, 3: zip file
                        when (assetConfigDirInfo.updateConfig?.configType) {
                            2 -> {
                                log(
                                    "Local unzip ConfigItem[${assetConfigDirInfo.updateConfig?.configId}] " +
                                            "and copy to file dir: $assetConfigDirInfo",
                                    "Asset"
                                )
                                ConfigFileUnpacker(this.dirConfig, assetConfigDirInfo, null)
                                    .process()
                            }

                            1 -> {
                                log(
                                    "Local unzip ConfigItem[${assetConfigDirInfo.updateConfig?.configId}] " +
                                            "and copy to database dir: $assetConfigDirInfo",
                                    "Asset"
                                )
                                DatabaseConfigLoader(this.dirConfig, assetConfigDirInfo, null)
                                    .process()
                            }

                            3 -> {
                                log(
                                    "Local unzip ConfigItem[${assetConfigDirInfo.updateConfig?.configId}] " +
                                            "and copy to ZipFile dir: $assetConfigDirInfo",
                                    "Asset"
                                )
                                PluginVerifyTask(this.dirConfig, assetConfigDirInfo, null).execute()
                            }
                        }
                        // An unpacker that throws jumps to the catch block, so the config is added
                        // only after unpacking completes.
                        assetConfigDirInfo.updateConfig?.let { config -> newConfigList.add(config) }
                    } else {
                        log("Local ConfigItem[${assetConfigDirInfo.updateConfig?.configId}] " +
                                ",$assetConfigDirInfo" +
                                " taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                    }
                } catch (e: Exception) {
                    // An exception ends only this asset; it is reported with the fixed message
                    // when the exception carries none.
                    val errorMessage = "copy default assetConfigs failed: "
                    log(
                        errorMessage + e,
                        "Asset"
                    )
                    environment.reportError(e.message ?: errorMessage, e)
                }
            }
            // The state holder is called even when no asset loaded and the list is empty.
            stateHolder.onHardCodeLoaded(newConfigList)
            log("start checkout local configFiles and do merge when duplicated.", "DataSource")
            // A listing failure falls back to an empty list, so the callback still runs and ready
            // is still set.
            val cloudResponse = try {
                dirConfig.listLocalSources()
            } catch (e: Exception) {
                val errorMessage = "checkUpdateRequest failed, reason is " + e.toString()
                log(
                    errorMessage,
                    "Request"
                )
                environment.reportError(e.message ?: "", e)
                val loadLocalConfigs = CopyOnWriteArrayList<ConfigData>()
                loadLocalConfigs
            }
            log(
                "refresh local configs and newConfigList is $cloudResponse",
                "DataSource"
            )
            // The notifier receives the listed configs, this center and fireCallback itself; the
            // callback runs it as its init step.
            fireCallback(cloudResponse, ConfigNotifier(cloudResponse, this, fireCallback))
        }
    }
}
