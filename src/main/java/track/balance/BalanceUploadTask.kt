/*
 * Sends the stored balance statistics for one app to the server and deletes them once the server
 * accepts them. run returns early if no host is set, CTA is off, or this is not the upload
 * process. It then reads three completeness lists from BalanceDao, builds a head-and-body JSON
 * request, and posts it to the global domain, falling back to the backup host. Success needs both
 * an HTTP success and a body code of 200. Only then are the queried rows removed and the upload
 * time recorded through LastUploadTimeUpdater.
 */
package track.balance

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigDefaults
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import device.stdid.AppConfigCache
import device.ProcessEnv
import ext.toJsonArray
import app.track2.TrackResponse
import org.json.JSONException
import org.json.JSONObject
import storage.balance.BalanceDao
import app.upload.BalanceUploader
import app.utils.TrackHeadFiller
import app.utils.TrackParseUtil
import app.utils.logger
import app.utils.stackTraceMessage
import time.PostTimeRegistry

internal class BalanceUploadTask(
    val appId: Long,
    val balanceEventDao: BalanceDao,
    val remoteConfigManager: RemoteConfigManager,
    val uploader: BalanceUploader
) : Runnable {

    /**
     * Both hosts are re-read at the start of each run, so a changed remote config takes effect on
     * the next upload.
     */
    private var globalUploadHost: String = ""

    private var backUploadHost: String = ""

    override fun run() {
        globalUploadHost = remoteConfigManager.getBizGlobalDomain()
        backUploadHost = RemoteConfigDefaults.BIZ_BACKUP_HOST
        // The task stops only when both hosts are blank; one usable host is enough to continue.
        if (globalUploadHost.isNullOrBlank() && backUploadHost.isNullOrBlank()) {
            logger.error(
                "TrackBalance",
                "appId[$appId] uploadHost and backUploadHost is blank"
            )
            return
        }
        if (!ProcessEnv.isCtaOpen) {
            logger.info(
                "TrackBalance",
                "appId[$appId] isCtaOpen(): false"
            )
            return
        }
        if (!ProcessEnv.isUploadProcess) {
            logger.info(
                "TrackBalance",
                "upload: appId[$appId] current process isn't upload process"
            )
            return
        }

        // These lists are kept so that the same rows can be deleted after a successful upload;
        // rows written in the meantime are not among them.
        val balanceCompletenessList: List<BalanceCompleteness>? = balanceEventDao.queryCompleteness()
        val balanceRealtimeCompletenessList: List<BalanceRealtimeCompleteness>? = balanceEventDao.queryRealtimeCompleteness()
        val balanceHashCompletenessList: List<BalanceHashCompleteness>? = balanceEventDao.queryHashCompleteness()

        // The task uploads if any one of the three lists has data, and each empty or null list is
        // still sent as its own body key.
        if (balanceCompletenessList.isNullOrEmpty() && balanceRealtimeCompletenessList.isNullOrEmpty() && balanceHashCompletenessList.isNullOrEmpty()) {
            logger.error(
                "TrackBalance",
                "appId[$appId] balance data is null, don't upload"
            )
            return
        }
        val body = JSONObject()
        body.put("event_completeness", balanceCompletenessList.toJsonArray())
        body.put("r_event_completeness", balanceRealtimeCompletenessList.toJsonArray())
        body.put("hash_event_completeness", balanceHashCompletenessList.toJsonArray())

        val head = JSONObject(TrackParseUtil.commonParams)

        // The head starts from the common parameters and is then filled with app config by
        // TrackHeadFiller, gated by the head switch.
        AppConfigCache.fetchConfig(appId, TrackHeadFiller(head, remoteConfigManager.getHeadSwitch(), appId))

        val balanceRequestConfig = JSONObject()
        balanceRequestConfig.put("head", head)
        balanceRequestConfig.put("body", body)
        var uploadHost =globalUploadHost
        var response: TrackResponse
        // With no global domain the backup host is the only attempt, so there is no retry here.
        if (uploadHost.isNullOrBlank()) {
            logger.info(
                "TrackBalance",
                "appId=[$appId] globalDomain is not configured, use backUploadHost=$backUploadHost"
            )
            uploadHost = backUploadHost
            response = uploader.uploadBalance(
                uploadHost,
                balanceRequestConfig.toString()
            )
        } else {
            response = uploader.uploadBalance(
                uploadHost, balanceRequestConfig.toString()
            )
            if (!response.isSuccess()) {
                logger.info(
                    "TrackBalance",
                    "appId[$appId] balance uploadHost=$globalUploadHost request error ${response.message}, use backUploadHost=$backUploadHost"
                )
                // The retry happens only on a failed global request and only if a backup host
                // exists. Otherwise the failed response is kept and is judged below.
                if (!backUploadHost.isNullOrBlank()) {
                    uploadHost = backUploadHost
                    response = uploader.uploadBalance(
                        uploadHost,
                        balanceRequestConfig.toString()
                    )
                }
            }
        }

        logger.info(
            "TrackBalance",
            "appId[$appId] balance upload success\t $body"
        )
        logger.info(
            "TrackBalance",
            "appId[$appId] balance upload data:\n ".plus(JSONObject(balanceRequestConfig.toString()).apply {
                (optJSONObject("head"))?.remove("\$client_id")
            })
        )
        val message = response.body.toString(Charsets.UTF_8)
        val responseStr = "code=[${response.code}], msg=[${response.message}], body=[$message], uploadHost = [$uploadHost]"
        var isSuccess = false
        if (response.isSuccess()) {
            try {
                val jsonObject = JSONObject(message)
                val responseCode = try {
                    // A missing, null or non-integer "code" becomes 0, which counts as failure.
                    // For example, a body of {"code":"ok"} throws JSONException and yields 0.
                    if (jsonObject.isNull("code") || jsonObject.opt("code") == null) 0 else jsonObject.getInt("code")
                } catch (e: JSONException) {
                    0
                }
                if (responseCode == 200) {
                    isSuccess = true
                }
            } catch (e: Exception) {
                logger.error(
                    "TrackBalance",
                    stackTraceMessage(e)
                )
                isSuccess = false
            }
        }
        logger.info(
            "TrackBalance",
            "appId[$appId] balance data upload success:$isSuccess    responseContent:$responseStr"
        )
        if (isSuccess) {
            // Only the rows read at the start of this run are removed.
            balanceEventDao.removeBalanceRecords(balanceCompletenessList)
            balanceEventDao.removeBalanceRecords(balanceRealtimeCompletenessList)
            balanceEventDao.removeBalanceRecords(balanceHashCompletenessList)
            logger.info(
                "TrackBalance",
                "appId[$appId] balance upload&&clear success\t $body"
            )
            // The upload time is saved only after a confirmed success, so a failure leaves the
            // interval check due again on the next record.
            PostTimeRegistry.fetchTime(LastUploadTimeUpdater(this))
        }
    }
}
