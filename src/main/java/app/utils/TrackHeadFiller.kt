package app.utils

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import device.stdid.AppConfigCache
import device.DeviceInfo
import org.json.JSONObject
import time.PostTimeRegistry
import app.track.TrackRegistry
import app.buildinfo.DeviceInfo as NetworkUtil

/**
 * Callback that fills an existing head in place once an AppConfig, possibly null, is available.
 * Its bit layout is its own: bit 3 is $duid and bit 4 is $brand here, unlike in TrackParseUtil.
 */
class TrackHeadFiller(
    private val jsonObject:JSONObject,
    private val headSwitch:Long,
    private val appId:Long
) : (AppConfig?) -> Unit {
    /**
     * A set bit removes the key, since JSONObject.put with a null value deletes the mapping. A
     * clear bit keeps whatever is already there, and only a few keys are written afresh.
     */
    override fun invoke(config: AppConfig?) {
        // Stays 0 unless fetchTime calls back before $post_time is written below.
        var postTime = 0L
        PostTimeRegistry.fetchTime { time, _ ->
            postTime=time
        }
        jsonObject.run {
            val context=DeviceInfo.appContext()
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,0)){
                    put("\$client_id",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,1)){
                    put("\$client_type",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,2)){
                    put("\$custom_client_id",null)
                }else{
                    put("\$custom_client_id",TrackRegistry.get(appId).customClientId)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,3)){
                    put("\$duid",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,4)){
                    put("\$brand",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,5)){
                    put("\$model",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,6)){
                    put("\$platform",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,7)){
                    put("\$os_version",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,8)){
                    put("\$rom_version",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,9)){
                    put("\$android_version",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,10)){
                    put("\$sdk_version",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,11)){
                    put("\$app_id",null)
                }else{
                    put("\$app_id",appId.toString())
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,12)){
                    put("\$post_time",null)
                }else{
                    put("\$post_time",postTime)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,13)){
                    put("\$app_package",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,14)){
                    put("\$app_version",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,15)){
                    put("\$region_code",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,16)){
                    put("\$ouid",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,17)){
                    put("\$sdk_package_name",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,18)){
                    put("\$channel",null)
                }else{
                    // A null config or channel drops the key even when bit 18 is clear.
                    put("\$channel",config?.channel)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,19)){
                    put("\$carrier",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,20)){
                    put("\$access",null)
                }else{
                    // The context is used only for this network type lookup.
                    put("\$access",NetworkUtil.getNetworkType(context))
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,21)){
                    put("\$region",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,22)){
                    put("\$region_mark",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,23)){
                    put("\$multi_user_id",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,24)){
                    put("\$app_uuid",null)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,25)){
                    put("\$app_name",null)
                }else{
                    put("\$app_name", ConfigBundle.appName)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,26)){
                    put("\$user_id",null)
                }else{
                    put("\$user_id",TrackRegistry.get(appId).userId)
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,27)){
                    put("\$cloud_torranor_product_version",null)
                }else{
                    // With no control info the value is null, so the key is removed even when bit
                    // 27 is clear.
                    put("\$cloud_torranor_product_version",AppConfigCache.getOrCreateInfo(appId).remoteConfigManager.b?.getProductVersion()?.let { "${it.first}:${it.second}" })
                }
            }
            run {
                if(TrackParseUtil.isSwitchSet(headSwitch,28)){
                    put("\$app_version_code",null)
                }
            }
        }
    }
}
