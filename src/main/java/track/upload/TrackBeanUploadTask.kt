/*
 * Holds what is needed to upload one TrackBean for an appId: the hosts, remote config, an uploader
 * and a retry counter. preprocessTrackData turns the bean's raw JSON string into the object to
 * send. When both head and body exist, it passes head, postTime and body's head_switch to
 * TrackParseUtil.fillCommonFields. It then logs a copy and returns the parsed object, or null on
 * any error.
 */
package track.upload

import app.track.TrackRegistry
import app.upload.TrackUploader
import app.utils.TrackParseUtil
import app.utils.logger
import app.utils.stackTraceMessage
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import org.json.JSONObject

/**
 * @Description 上传单个[TrackBean]对象
 */
class TrackBeanUploadTask(
    val appId: Long,
    val uploadHost: String,
    val backupHost: String,
    val trackBean: TrackBean,
    val remoteConfigManager: RemoteConfigManager,
) {

    /**
     * Balance tracker looked up once from this appId's registry entry when the task is built.
     */
    internal val trackDbManager = TrackRegistry.get(appId).balanceTracker

    val uploadRequest: TrackUploader = TrackUploader(appId)

    //标记重试次数
    var retries = 0

    fun preprocessTrackData(trackData: String, postTime: Long): JSONObject? {
        return kotlin.runCatching {
            val jsonResult = JSONObject(trackData)
            val headerJson = jsonResult.optJSONObject("head")
            val bodyJson = jsonResult.optJSONObject("body")
            // head_switch is read with optLong, so it is 0 when absent, and unlike TrackUploadTask
            // it is left in the body.
            if (headerJson != null && bodyJson != null) {
                val headerSwitch = bodyJson.optLong("head_switch")
                //补充Head公共字段
                TrackParseUtil.fillCommonFields(
                    appId,
                    headerJson,
                    postTime,
                    headerSwitch
                )
            }
            // Logs a reparsed copy with head.$client_id removed; the returned jsonResult still
            // keeps that field.
            logger.d("TrackUpload",
                "appId=[$appId], dataType=[${trackBean.data_type}] dataJson=${
                    JSONObject(jsonResult.toString()).apply {
                        this.optJSONObject("head")?.remove("\$client_id")
                    }
                }",
            )
            jsonResult
        }.onFailure {
            logger.e("TrackUploadWithTrackBeanTask", stackTraceMessage(it))
        }.getOrNull()
    }
}
