/*
 * Assembles the JSON for a tracked event: a head of device and app fields plus a body taken from
 * the event bean. A map of device-wide defaults is filled once, when the object is first used.
 * buildTrackJson copies that map for each event and applies the bean's head_switch mask: a set bit
 * replaces a field with an empty string, and a clear bit keeps the default or writes a per-app
 * value. fillCommonFields writes ids, access, region, post time and user id into a given object
 * under the same bit layout, and putAnnotatedFields copies annotated fields of any object into a
 * JSON object by reflection.
 */
package app.utils

import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import app.mode.enums.EventKeys
import device.stdid.AppConfigCache
import device.DeviceInfo
import app.label.FieldLabel
import org.json.JSONException
import org.json.JSONObject
import app.track.TrackRegistry
import java.util.Locale
import app.buildinfo.DeviceInfo as NetworkUtil

object TrackParseUtil {
   /**
    * Computed once, on first access to the object, so carrier, region, versions and ids are fixed
    * at that moment and shared by every later head. buildTrackJson copies the map into a new
    * JSONObject and never writes back into it.
    */
   val commonParams=HashMap<String?,Any?>().apply {
       val context=DeviceInfo.appContext()
       DeviceInfo.store().buildStdId()
       put("\$client_id","")
       val clientId=ConfigBundle.clientId
       put("\$client_type",if(!clientId.isNullOrEmpty()){
           DeviceInfo.store().buildStdId()
           if(clientId=="") 0 else 1
       }else 1)
       put("\$ouid",ConfigBundle.ouid())
       put("\$duid", ConfigBundle.duid())
       // Brand types 1 to 3 map to fixed keys in EventKeys; any other value falls back to
       // Build.BRAND.
       put("\$brand",
           when(BrandUtils.brandType){
               1-> EventKeys.brandOfType1
               2-> EventKeys.brandOfType2
               3-> EventKeys.brandOfType3
               else-> Build.BRAND
           }
       )
       put("\$model",ConfigBundle.model)
       put("\$platform",ConfigBundle.platform)
       put("\$os_version",ConfigBundle.osVersion())
       put("\$rom_version",ConfigBundle.romVersion)
       put("\$android_version",ConfigBundle.androidVersion)
       put("\$sdk_package_name","track")
       put("\$sdk_version",30420)
       // A missing READ_PHONE_STATE grant or any
       // exception yields "". That matches no name below and so sends the lookup to the SIM
       // operator.
       val networkOperatorName=try {
           if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")==PackageManager.PERMISSION_GRANTED){
               (context.getSystemService("phone") as TelephonyManager?)?.networkOperatorName ?: ""
           }else{
               ""
           }
       }catch (e:Exception){
           logError(logger,"PhoneMsgUtil",e.stackTraceMessage())
           ""
       }
       logDebug(logger,"PhoneMsgUtil","getOperatorId operator=$networkOperatorName")
       // The name is lowercased with the default locale before the exact match, so a name that
       // differs from an entry only in case still matches. Blank or unlisted names give 99, and
       // that value triggers the SIM lookup below.
       var carrier=when(networkOperatorName.lowercase(Locale.getDefault())){
           "chn-ct"->2
           "china net"->2
           "cmcc"->0
           "chinamobile"->0
           "china mobile"->0
           "chinaunicom"->1
           "\u4e2d\u56fd\u7535\u4fe1"->2
           "\u4e2d\u56fd\u79fb\u52a8"->0
           "\u4e2d\u56fd\u8054\u901a"->1
           "china unicom"->1
           "chinanet"->2
           else->99
       }
       // Unknown operator name: fall back to the SIM's MCC/MNC code
       if(carrier==99){
           var simOperator=""
           try {
               if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")==PackageManager.PERMISSION_GRANTED){
                   (context.getSystemService("phone") as TelephonyManager?)?.simOperator?.let { simOperator=it }
               }
           }catch (e:Exception){
               logError(logger,"PhoneMsgUtil",e.stackTraceMessage())
           }
           logDebug(logger,"PhoneMsgUtil","getOperatorIdBySim operator=$simOperator")
           // This match is exact and case-sensitive. A code not in the list, or the empty string
           // left when permission is missing or the lookup throws, keeps carrier at 99.
           carrier=when(simOperator){
               "46000"->0
               "46001"->1
               "46002"->0
               "46003"->2
               "46004"->0
               "46005"->2
               "46006"->1
               "46007"->0
               "46008"->0
               "46009"->1
               "46011"->2
               else->99
           }
       }
       put("\$carrier",carrier)
       put("\$region",DeviceInfo.region())
       put("\$region_mark",ConfigBundle.regionMark)
       put("\$multi_user_id",ConfigBundle.multiUserId)
       put("\$app_uuid",ConfigBundle.appUuid)
       put("\$app_package",context.packageName)
       put("\$app_version",ConfigBundle.appVersion)
       put("\$region_code",ConfigBundle.regionCode)
       // Stored as a string, unlike $sdk_version, which is a number.
       put("\$app_version_code",ConfigBundle.appVersionCode.toString())
   }
    /**
     * The config arrives through a callback. appConfig stays null if that callback has not run by
     * the time it is read, which leaves $channel null and $custom_head empty.
     */
    fun buildTrackJson(bean: TrackBean,id:Long):JSONObject{
        var appConfig:AppConfig?=null
        AppConfigCache.fetchConfig(id){
            appConfig=it
        }
        val json=JSONObject()
        val aSwitch=bean.head_switch
        // Any exception while building the head is logged and an empty object is returned, so
        // callers can receive a result with neither head nor body.
        val headJson=try { val head=JSONObject(commonParams)
            // $client_id is blanked for every track type other than 1, and for type 1 only when
            // bit 0 is set. For example, track_type 2 with a zero mask still gets an empty
            // $client_id.
            if(bean.track_type!=1||isSwitchSet(aSwitch,0)){
                head.put("\$client_id","")
            }
            if(isSwitchSet(aSwitch,1)){
                head.put("\$client_type","")
            }
            if(isSwitchSet(aSwitch,2)){
                head.put("\$custom_client_id","")
            }else{
                head.put("\$custom_client_id", TrackRegistry.get(id).customClientId)
            }
            if(isSwitchSet(aSwitch,3)){
                head.put("\$ouid","")
            }
            if(isSwitchSet(aSwitch,4)){
                head.put("\$duid","")
            }
            if(isSwitchSet(aSwitch,5)){
                head.put("\$brand","")
            }
            if(isSwitchSet(aSwitch,6)){
                head.put("\$model","")
            }
            if(isSwitchSet(aSwitch,7)){
                head.put("\$platform","")
            }
            if(isSwitchSet(aSwitch,8)){
                head.put("\$os_version","")
            }
            if(isSwitchSet(aSwitch,9)){
                head.put("\$rom_version","")
            }
            if(isSwitchSet(aSwitch,10)){
                head.put("\$android_version","")
            }
            if(isSwitchSet(aSwitch,11)){
                head.put("\$sdk_package_name","")
            }
            if(isSwitchSet(aSwitch,12)){
                head.put("\$sdk_version","")
            }
            if(isSwitchSet(aSwitch,13)){
                head.put("\$channel","")
            }else{
                head.put("\$channel",appConfig?.channel)
            }
            if(isSwitchSet(aSwitch,14)){
                head.put("\$carrier","")
            }
            // Bit 15 is skipped here, as are bits 20 and 22 below. fillCommonFields reads bit 15
            // for $access and bit 20 for $post_time under the same layout.
            if(isSwitchSet(aSwitch,16)){
                head.put("\$region","")
            }
            if(isSwitchSet(aSwitch,17)){
                head.put("\$region_mark","")
            }
            if(isSwitchSet(aSwitch,18)){
                head.put("\$multi_user_id","")
            }
            if(isSwitchSet(aSwitch,19)){
                head.put("\$app_id","")
            }else{
                head.put("\$app_id",id.toString())
            }
            if(isSwitchSet(aSwitch,21)){
                head.put("\$app_uuid","")
            }
            if(isSwitchSet(aSwitch,23)){
                head.put("\$app_package","")
            }
            if(isSwitchSet(aSwitch,24)){
                head.put("\$app_version","")
            }
            if(isSwitchSet(aSwitch,25)){
                head.put("\$user_id","")
            }else{
                head.put("\$user_id",TrackRegistry.get(id).userId)
            }
            if(isSwitchSet(aSwitch,26)){
                head.put("\$cloud_torranor_product_version","")
            }else{
                // Null unless the cached object in b is built; otherwise the product pair is
                // written as first:second.
                head.put("\$cloud_torranor_product_version",AppConfigCache.getOrCreateInfo(id).remoteConfigManager.b?.takeIf { it.built }?.getProductVersion()?.let { "${it.first}:${it.second}" })
            }
            if(isSwitchSet(aSwitch,27)){
                head.put("\$custom_head",JSONObject())
            }else{
                // customHead is parsed as JSON text. A missing config or a parse error gives an
                // empty object rather than failing the head.
                head.put("\$custom_head",try {
                    appConfig?.let { JSONObject(it.customHead) } ?: JSONObject()
                }catch (e:Exception){JSONObject()})
            }
            head
        }catch (e:Exception){
            logError(logger,"TrackParseUtil",e.stackTraceMessage())
            return json
        }
        // A failure here is logged, and json is returned with whatever was put before the throw.
        try{
            if(isSwitchSet(aSwitch,28)){
                headJson.put("\$region_code","")
            }
            if(isSwitchSet(aSwitch,29)){
                headJson.put("\$app_version_code","")
            }
            if(isSwitchSet(aSwitch,30)){
                // With bit 30 set, the track type is forced to 1 instead of being blanked.
                headJson.put("\$track_type",1)
            }else{
                headJson.put("\$track_type",bean.track_type)
            }
            if(isSwitchSet(aSwitch,31)){
                headJson.put("\$event_access","")
            }else{
                headJson.put("\$event_access",bean.event_access)
            }
            // The body is computed before head is put, so a failure in that conversion leaves json
            // with neither key.
            val data=TrackBean.b(bean)
            json.put("head",headJson)
            json.put("body",data)
        }catch (e:Exception){
            logError(logger,"TrackParseUtil",e.stackTraceMessage())
        }
        return json
    }
    /**
     * Writes into json in place and returns it. selectByBit gives the empty value when a bit is
     * set, so with bit 20 set $post_time becomes 0 instead of postTime.
     */
    @Throws(JSONException::class)
    fun fillCommonFields(id:Long,json:JSONObject,postTime:Long,head:Long):JSONObject=json.apply {
        // $client_id and $client_type are written only when both duid and ouid are blank. In that
        // case client_type is 2, or empty when bit 1 is set.
        if(ConfigBundle.duid().isBlank()&&ConfigBundle.ouid().isBlank()){
            put("\$client_id",selectByBit(head,0,TrackRegistry.get(id).clientId,""))
            put("\$client_type",selectByBit(head,1,2,""))
        }
        put("\$custom_client_id",selectByBit(head,2,TrackRegistry.get(id).customClientId,""))
        put("\$ouid",selectByBit(head,3,ConfigBundle.ouid(),""))
        put("\$duid",selectByBit(head,4,ConfigBundle.duid(),""))
        put("\$access",selectByBit(head,15,NetworkUtil.getNetworkType(DeviceInfo.appContext()),""))
        put("\$region",selectByBit(head,16,DeviceInfo.region(),""))
        put("\$post_time",selectByBit(head,20,postTime,0L))
        put("\$user_id",selectByBit(head,25,TrackRegistry.get(id).userId,""))
    }
    /**
     * Does nothing for a null origin. Otherwise it walks from the runtime class up through each
     * superclass and stops before Any, so fields declared on Object are never read.
     */
    fun putAnnotatedFields(origin:Any?,json:JSONObject){
         if(origin!=null){
            var clazz:Class<*> = origin.javaClass
            do{
                // Only fields carrying FieldLabel are copied, under the label's value or under the
                // field name when that value is empty. Subclass fields are put first, so a
                // superclass field with the same key overwrites them.
                clazz.declaredFields.forEach {
                    val annotation=it.getAnnotation(FieldLabel::class.java)
                    if(annotation!=null){
                        val value=annotation.value.ifEmpty { it.name }
                        // Needed so that private fields can be read.
                        it.isAccessible=true
                        json.put(value,it.get(origin))
                    }
                }
                clazz=clazz.superclass as Class<*>
            }while (clazz!=Any::class.java)
        }
    }
    // A set bit in the head switch blanks the matching head field
    fun isSwitchSet(s: Long, i: Int) = s.ushr(i) and 1 != 0L
    /**
     * Same bit test as isSwitchSet, but it returns t2 when bit i is set and t otherwise. For
     * example, s = 0b100 and i = 2 gives t2, while i = 1 gives t.
     */
    fun <T> selectByBit(s: Long, i: Int, t: T, t2: T) = if (s ushr i and 1 != 0L) t2 else t
}
