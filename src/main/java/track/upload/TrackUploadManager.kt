/*
 * Routes event uploads for one appId. In the upload process it either posts a single event over
 * HTTP with retries, or hands work to two message-driven workers and to short-lived
 * TrackUploadTask instances. In any other process it forwards the request through the content
 * provider as a named call with a Bundle. flush, flushAll and flushCache check the network first
 * and then the process; uploadWithTrackBean checks only the network, flushChecked and
 * flushWithTrackBean check neither, and flushPending skips both. RemoteConfigManager supplies the
 * hosts, thresholds, intervals and enable switches.
 */
package track.upload

import android.content.Context
import android.os.Bundle
import android.os.Message
import app.track2.TrackResponse
import app.mode.enums.DataCategory
import app.mode.enums.NetworkType
import app.mode.enums.UploadType
import app.utils.ProcessInfo
import app.utils.TrackParseUtil
import app.utils.logger
import app.utils.stackTraceMessage
import app.worker.TrackUploadWorker
import com.renlano.base.utils.NetworkUtils
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigDefaults
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import device.ProcessEnv
import device.stdid.DeviceStdId
import device.DeviceInfo
import time.PostTimeRegistry
import track.balance.BalanceRecord
import track.provider.TrackEventUris
import track.storage.TrackEventDao
import track.upload.worker.RealtimeTrackWorker

/**
 * Uploads events either straight from this process or through the upload workers. When
 * ProcessEnv.isUploadProcess is false, flush requests are forwarded through the content
 * provider, and remote failures are only logged.
 */
class TrackUploadManager(
    val appId: Long,
    val trackEventDao: TrackEventDao,
    val remoteConfigManager: RemoteConfigManager
) : TrackUploadApi {
    /**
     * Both workers receive this manager and the same appId. The messages below carry appId in arg1
     * narrowed to Int, which wraps for ids outside the Int range.
     */
    val uploadHandler: TrackUploadWorker = TrackUploadWorker(appId, this)
    val realtimeHandler: RealtimeTrackWorker = RealtimeTrackWorker(appId, this)
    /**
     * Captured once at construction and used only for the contentResolver calls that forward work
     * to the provider.
     */
    val context: Context = DeviceStdId.context

    /**
     * Uploads one event on the calling thread without going through either worker. It returns
     * silently when the network check fails, uploads are disabled, or no host exists for the
     * bean's data_type.
     */
    override fun uploadWithTrackBean(trackBean: TrackBean) {
        logger.d("TrackUploadManager", "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessInfo.isMainProcess}, enableUploadProcess =${ProcessEnv.isUploadProcess}")
        if (!isNetworkAvailable()) {
            return
        }
        // Only BIZ and TECH get hosts. Any other data_type yields empty primary and backup hosts,
        // which the blank check below rejects.
        val task = TrackBeanUploadTask(
            appId,
            when (trackBean.data_type) {
                DataCategory.BIZ.value() -> remoteConfigManager.getBizGlobalDomain()
                DataCategory.TECH.value() -> remoteConfigManager.getTechGlobalDomain()
                else -> ""
            },
            when (trackBean.data_type) {
                DataCategory.BIZ.value() -> RemoteConfigDefaults.BIZ_BACKUP_HOST
                DataCategory.TECH.value() -> RemoteConfigDefaults.TECH_BACKUP_HOST
                else -> ""
            },
            trackBean,
            remoteConfigManager
        )
        if (!task.remoteConfigManager.isUploadEnabled()) {
            logger.d("TrackUploadWithTrackBeanTask", "appId[${task.appId}] dataType[${task.trackBean.data_type}] enableUploadTrack is false")
            return
        }
        if (task.uploadHost.isBlank() && task.backupHost.isBlank()) {
            logger.e("TrackUpload", "appId[${task.appId}] dataType[${task.trackBean.data_type}] uploadHost&&backupHost is null or blank")
            return
        }
        // Builds the standard device id when none is cached, before the first attempt.
        if (DeviceInfo.store().getCachedStdId() == null) {
            DeviceInfo.store().buildStdId()
        }
        // Up to three attempts; the backup host is used when the upload host is blank or fails
        task.retries = 0
        // Each attempt fetches the post time and rebuilds the payload from scratch. retries is
        // reset to 0 on success and is left at 3 after the last failure.
        while (task.retries < 3) {
            val bean = task.trackBean
            // The callback writes into a Ref so the lambda can set the value; if fetchTime has not
            // invoked it by the read below, postTimeValue stays 0.
            val postTime = Ref.LongRef()
            postTime.element = 0L
            PostTimeRegistry.fetchTime { time: Long, _: Int ->
                postTime.element = time
            }
            val postTimeValue = postTime.element
            val packData = JSONArray()
            val trackData = TrackParseUtil.buildTrackJson(bean, task.appId).toString()
            try {
                // A null result or a thrown exception leaves packData empty, and the request below
                // still goes out with the body "[]".
                val data = task.preprocessTrackData(trackData, postTimeValue)
                if (data != null) {
                    packData.put(data)
                }
            } catch (e: Exception) {
                logger.e("TrackUploadWithTrackBeanTask", stackTraceMessage(e))
            }
            // host ends up naming the host that produced the final response, which the log line
            // reports.
            var host = task.uploadHost
            var response: TrackResponse
            // A blank upload host goes straight to the backup host. Otherwise the backup host is
            // tried only when the primary response is unsuccessful and a backup exists, so one
            // attempt makes at most two requests.
            if (host.isBlank()) {
                host = task.backupHost
                response = task.uploadRequest.uploadTrack(host, packData.toString())
            } else {
                response = task.uploadRequest.uploadTrack(host, packData.toString())
                if (!response.isSuccess() && task.backupHost.isNotBlank()) {
                    host = task.backupHost
                    response = task.uploadRequest.uploadTrack(host, packData.toString())
                }
            }
            val result = String(response.body)
            // Success needs both a successful response and a JSON body whose code field is 200.
            // Example: a body with no code field gives 0 and {"code":"abc"} throws JSONException
            // and gives 0, so both count as failed; a body that is not JSON throws and also counts
            // as failed.
            val uploadSuccess = try {
                if (response.isSuccess()) {
                    val json = JSONObject(result)
                    val code = try {
                        if (!json.isNull("code") && json.opt("code") != null) json.getInt("code") else 0
                    } catch (e: JSONException) {
                        0
                    }
                    code == 200
                } else {
                    false
                }
            } catch (e: Exception) {
                logger.e("TrackUploadWithTrackBeanTask", stackTraceMessage(e))
                false
            }
            logger.i("TrackUpload", "appId=[${task.appId}], trackBean=[$bean], result=[code:${response.code}, msg:\"${response.message}\"] uploadHost=[$host]")
            if (uploadSuccess) {
                val uploadedBean = task.trackBean
                // Only on success and only when isEnabled is true, a one-entry BalanceRecord
                // holding the bean's upload_type and event_time is handed to trackDbManager;
                // failed attempts record nothing.
                if (task.remoteConfigManager.isEnabled()) {
                    val record = BalanceRecord.obtain()
                    record.timingInterval = task.trackBean.upload_type
                    val eventTimes = ArrayList<Long>()
                    eventTimes.add(uploadedBean.event_time)
                    record.eventTimes = eventTimes
                    task.trackDbManager.processRecord(record)
                }
                task.retries = 0
                return
            }
            // After the third failure the loop ends, and nothing beyond this log line reports it.
            task.retries++
            logger.d("TrackUpload", "appId[${task.appId}] uploadTryCount[${task.retries}] upload fail, and go on to upload")
        }
    }


    /**
     * Decides from count whether queued events are sent now or after a delay. In the upload
     * process the decision is made here; elsewhere the same four values are forwarded under the
     * method name flushCheck.
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        logger.d("TrackUploadManager", "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${ProcessEnv.isUploadProcess}")
        if (ProcessEnv.isUploadProcess) {
            when {
                // Realtime ignores count and calls flushByDataType on the realtime worker.
                uploadType == UploadType.REALTIME.value() -> {
                    realtimeHandler.flushByDataType(dataType)
                }
                uploadType == UploadType.HASH.value() -> {
                    // Example: if getHashCount() returns 10, count 12 sends at once and count 3
                    // sends after getHashInterval(). BIZ and non-BIZ types use different what
                    // codes, so TECH and any unknown type share the second code.
                    if (count >= remoteConfigManager.getHashCount()) {
                        val message = Message.obtain()
                        message.what = if (dataType == DataCategory.BIZ.value()) 300 else 310
                        message.arg1 = uploadHandler.appId.toInt()
                        message.arg2 = dataType
                        uploadHandler.send(message)
                    } else {
                        val hashInterval = remoteConfigManager.getHashInterval()
                        val message = Message.obtain()
                        message.what = if (dataType == DataCategory.BIZ.value()) 301 else 311
                        message.arg1 = uploadHandler.appId.toInt()
                        message.arg2 = dataType
                        uploadHandler.sendDelayed(message, hashInterval)
                    }
                }
                else -> {
                    // Any uploadType other than REALTIME or HASH, not only TIMING, takes this
                    // branch with the timing count and interval.
                    if (count >= remoteConfigManager.getTimingCount()) {
                        val message = Message.obtain()
                        message.what = if (dataType == DataCategory.BIZ.value()) 100 else 110
                        message.arg1 = uploadHandler.appId.toInt()
                        message.arg2 = dataType
                        uploadHandler.send(message)
                    } else {
                        val timingInterval = remoteConfigManager.getTimingInterval()
                        val message = Message.obtain()
                        message.what = if (dataType == DataCategory.BIZ.value()) 101 else 111
                        message.arg1 = uploadHandler.appId.toInt()
                        message.arg2 = dataType
                        uploadHandler.sendDelayed(message, timingInterval)
                    }
                }
            }
        } else {
            logger.d("TrackUploadManager", "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${ProcessEnv.isUploadProcess}")
            // Any exception from the cross-process call is caught and logged at debug level; the
            // method returns normally either way.
            val remoteResult = runCatching {
                context.contentResolver.call(TrackEventUris.contentUri, "flushCheck", null, Bundle().apply {
                    putLong("appId", appId)
                    putInt("num", count)
                    putInt("uploadType", uploadType)
                    putInt("dataType", dataType)
                })
            }
            remoteResult.onFailure {
                logger.d("TrackUploadManager", "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it")
            }
        }
    }

    /**
     * In the upload process one event is queued with the bean as message obj. Realtime beans go to
     * the realtime worker and every other upload_type goes to the upload worker. Elsewhere the
     * bean is sent as a string under the method name flushWithTrackBean.
     */
    override fun flushWithTrackBean(trackBean: TrackBean) {
        if (ProcessEnv.isUploadProcess) {
            if (trackBean.upload_type == UploadType.REALTIME.value()) {
                val message = Message.obtain()
                message.what = 20
                message.obj = trackBean
                message.arg1 = realtimeHandler.appId.toInt()
                realtimeHandler.send(message)
            } else {
                val message = Message.obtain()
                message.what = 10
                message.obj = trackBean
                message.arg1 = uploadHandler.appId.toInt()
                uploadHandler.send(message)
            }
        } else {
            logger.d("TrackUploadManager", "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${ProcessEnv.isUploadProcess}")
            val remoteResult = runCatching {
                context.contentResolver.call(TrackEventUris.contentUri, "flushWithTrackBean", null, Bundle().apply {
                    putLong("appId", appId)
                    // The bean crosses processes as a string built from TrackBean.b, not as the
                    // object.
                    putString("trackBean", TrackBean.b(trackBean).toString())
                })
            }
            // Unlike the forwarding in flushChecked, a failure here is logged at error level.
            remoteResult.onFailure {
                logger.e("TrackUploadManager", "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it")
            }
        }
    }

    override fun flush(uploadType: Int, dataType: Int) {
        logger.d("TrackUploadManager", "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessInfo.isMainProcess}, enableUploadProcess =${ProcessEnv.isUploadProcess}, uploadType=$uploadType")
        // The network check comes first, so with no usable network nothing is forwarded to the
        // upload process either.
        if (!isNetworkAvailable()) {
            return
        }
        // Outside the upload process this forwards a bare flush and stops, so uploadType and
        // dataType are not sent across.
        if (!ensureMainProcess()) {
            return
        }
        when (uploadType) {
            UploadType.REALTIME.value() -> {
                scheduleRealtimeUpload(dataType)
            }
            UploadType.HASH.value() -> {
                // Hash and timing flushes first call flushByDataType on the realtime worker, then
                // run an all-network task, and add a Wi-Fi-only task only while the current
                // connection is Wi-Fi.
                realtimeHandler.flushByDataType(dataType)
                scheduleHashUpload(dataType)
                if (NetworkUtils.getNetState(DeviceStdId.context) == NetworkUtils.NETWORK_WIFI) {
                    scheduleHashWifiUpload(dataType)
                }
            }
            UploadType.TIMING.value() -> {
                realtimeHandler.flushByDataType(dataType)
                scheduleTimingUpload(dataType)
                if (NetworkUtils.getNetState(DeviceStdId.context) == NetworkUtils.NETWORK_WIFI) {
                    scheduleTimingWifiUpload(dataType)
                }
            }
            else -> {
                logger.warn("TrackUploadManager", "uploadType=[$uploadType] is error")
            }
        }
    }

    /**
     * Posts a fixed what code to the upload worker with no network or process check, so outside
     * the upload process it still targets this process's worker.
     */
    override fun flushPending() {
        val message = Message.obtain()
        message.what = 400
        message.arg1 = uploadHandler.appId.toInt()
        uploadHandler.send(message)
    }

    /**
     * Same gates as flush, then a full flushByType for BIZ followed by TECH.
     */
    override fun flushAll() {
        logger.d("TrackUploadManager", "appId=[$appId] flushAll isMainProcess=${ProcessInfo.isMainProcess}, enableUploadProcess =${ProcessEnv.isUploadProcess}")
        if (!isNetworkAvailable()) {
            return
        }
        if (!ensureMainProcess()) {
            return
        }
        flushByType(DataCategory.BIZ.value())
        flushByType(DataCategory.TECH.value())
    }

    /**
     * Runs only the realtime tasks for both categories, with no timing or hash tasks.
     */
    override fun flushCache() {
        logger.d("TrackUploadManager", "appId=[$appId] flushCache isMainProcess=${ProcessInfo.isMainProcess}, enableUploadProcess =${ProcessEnv.isUploadProcess}")
        if (!isNetworkAvailable()) {
            return
        }
        if (!ensureMainProcess()) {
            return
        }
        scheduleRealtimeUpload(DataCategory.BIZ.value())
        scheduleRealtimeUpload(DataCategory.TECH.value())
    }

    /**
     * Returns true only in the upload process. Otherwise it forwards a flush call carrying just
     * appId to the provider and returns false, so callers stop after delegating; a failed call is
     * logged and still yields false.
     */
    fun ensureMainProcess(): Boolean {
        if (!ProcessEnv.isUploadProcess) {
            logger.d("TrackUploadManager", "appId=[$appId] not allow upload in this process, it will be execute in main process")
            logger.d("TrackUploadManager", "appId=[$appId] flushRemote")
            val remoteResult = runCatching {
                context.contentResolver.call(TrackEventUris.contentUri, "flush", null, Bundle().apply {
                    putLong("appId", appId)
                })
            }
            remoteResult.onFailure {
                logger.d("TrackUploadManager", "appId=[$appId] flushRemote: error=$it")
            }
            return false
        }
        return true
    }

    /**
     * The realtime worker flush comes first, then the all-network timing and hash tasks, then the
     * Wi-Fi-only variants when connected over Wi-Fi. The method runs neither the network check nor
     * the process check itself; flushAll calls it only after both.
     */
    fun flushByType(dataType: Int) {
        realtimeHandler.flushByDataType(dataType)
        scheduleTimingUpload(dataType)
        scheduleHashUpload(dataType)
        if (NetworkUtils.getNetState(DeviceStdId.context) == NetworkUtils.NETWORK_WIFI) {
            scheduleTimingWifiUpload(dataType)
            scheduleHashWifiUpload(dataType)
        }
    }

    /**
     * Each schedule method builds a fresh TrackUploadTask with this manager's dao and config and
     * calls upload() on it at once. They differ only in upload type and network type.
     */
    fun scheduleRealtimeUpload(dataType: Int) {
        TrackUploadTask(appId, UploadType.REALTIME.value(), dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
    }

    fun scheduleTimingUpload(dataType: Int) {
        TrackUploadTask(appId, UploadType.TIMING.value(), dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
    }

    fun scheduleTimingWifiUpload(dataType: Int) {
        TrackUploadTask(appId, UploadType.TIMING.value(), dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
    }

    fun scheduleHashUpload(dataType: Int) {
        TrackUploadTask(appId, UploadType.HASH.value(), dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
    }

    fun scheduleHashWifiUpload(dataType: Int) {
        TrackUploadTask(appId, UploadType.HASH.value(), dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
    }

    /**
     * Uploading is allowed only when ProcessEnv.isCtaOpen is true and NetworkUtils does not report
     * the network as invalid. A false result is logged and a true one is not.
     */
    fun isNetworkAvailable(): Boolean {
        val isCanUpload = ProcessEnv.isCtaOpen && !NetworkUtils.isNetworkInvalid(DeviceStdId.context)
        if (!isCanUpload) {
            logger.d("UploadTaskStart", "appId=[$appId], flush isCanUpload:$isCanUpload")
        }
        return isCanUpload
    }
}
