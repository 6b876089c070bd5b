/*
 * Wraps the logging library's Logger. initLogger resolves device ids, picks a log directory and
 * builds the Logger, and the short logging methods then forward to its simpleLog. While simpleLog
 * is null, meaning before initLogger succeeds, every logging call does nothing. resetLog and
 * uploadCloudLog run longer flows: they print database contents, flush, and pass a time window to
 * the library's upload. Listener classes report results back through this same instance. resetLog
 * sleeps about twenty seconds on whatever thread calls it, and uploadCloudLog inherits that delay.
 */
package recordlog2

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.compat.OpenIdHolder
import app.device.CloudHelper as DeviceCloudHelper
import app.recorder2.RecorderDbPrinter
import com.oplus.log.ISimpleLog
import com.oplus.log.Logger
import com.oplus.log.Settings
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import logging.AppLog
import logging.LogSink
import recordlog.RecordLogConfig
import storage.BuildProps
import storage.RecordStorageUtil
import java.io.File
import java.util.UUID

class RecordLogger : LogSink {
  @SuppressLint("StaticFieldLeak") var logger: Logger? = null
  var simpleLog: ISimpleLog? = null
  // 初始化日志
  fun initLogger(context: Context) {
    DeviceCloudHelper.checkIdProviderPackages(context)
    val isSupported = DeviceCloudHelper.isIdAvailable()
    AppLog.debug("OpenIdUtils", "isSupport:$isSupported", false)
    // Ids are read only when the provider reports them available; otherwise the OpenIdHolder
    // fields keep their earlier values. sCachedHost gets a new random UUID on every call.
    if (isSupported) {
      OpenIdHolder.sCachedRegion = DeviceCloudHelper.getDuid(context)
      OpenIdHolder.sCachedAppId = DeviceCloudHelper.getGuid(context)
      OpenIdHolder.sCachedToken = DeviceCloudHelper.getOuid(context)
    }
    OpenIdHolder.sCachedHost = UUID.randomUUID().toString()
    val l = StringBuilder()
    l.append("oldId is empty: ").append(TextUtils.isEmpty(OpenIdHolder.sCachedRegion)).append(", mBackUpId: ")
            .append(OpenIdHolder.sCachedHost).append(", other1: ").append(OpenIdHolder.sCachedRegion).append(", other2: ")
            .append(OpenIdHolder.sCachedAppId).append(", other3: ").append(OpenIdHolder.sCachedToken)
    AppLog.info("OpenIdUtils", l.toString(), false)

    DeviceCloudHelper.refreshIds(context)

    val businessPkg = context.packageName

    val mmapLogPath: String
    // Prefers the external cache directory and falls back to the internal one. For example, with
    // only cacheDir available the path becomes cacheDir/NewSoundRecorder/Log, joined with the
    // platform separator.
    val externalCacheDir = context.externalCacheDir
    if (externalCacheDir != null) mmapLogPath = externalCacheDir.absolutePath!!
    else mmapLogPath = context.cacheDir.absolutePath
    val log = arrayOf(mmapLogPath, "NewSoundRecorder", "Log").joinToString(separator = File.separator)

    i("RecorderXLog", "init processName:$businessPkg businessType:recordlog_retrieve, bizSubType:, businessPkg:$businessPkg, logPath:$log")
    // One directory serves as both the file log path and the mmap cache. If create returns null,
    // logger stays null and every later log call is dropped.
    logger =
            Logger
              .newBuilder()
              .withHttpDelegate(RecordLogHttpDelegate())
              .logFilePath(log)
              .fileLogLevel(3)
              .consoleLogLevel(-1)
              .fileExpireDays(15)
              .setTracePkg(businessPkg)
              .setProcessName(businessPkg ?: "")
              .setOpenIdProvider(OpenIdProvider())
              .mmapCacheDir(log)
              .create(context.applicationContext)
    if (logger != null) {
      simpleLog = logger?.simpleLog
    } else {
      Log.e("RecorderXLog", "init logger = null")
    }
  }
  /**
   * Built with this instance; resetLog uses it to print the media and recorder databases.
   */
  var lifecycle: RecorderDbPrinter = RecorderDbPrinter(this)
  /**
   * Does nothing before initLogger. The flag goes straight to Logger.flush, and any exception from
   * the flush is swallowed so callers never fail on it.
   */
  fun flushLog(isSync: Boolean) {
    logger?.let {
      AppLog.info("RecorderXLog", "flushLog $isSync", false)
      try {
        logger?.flush(isSync)
      } catch (e: Exception) {
        // flush failures are ignored
      }
    }
  }

  /**
   * Alternates database prints with synchronous flushes, pausing 5 s after each step. The four
   * waits make one call last at least 20 s.
   */
  fun resetLog(context: Context?) {
    lifecycle.printMediaDb(context)
    waitFiveSeconds()
    flushLog(true)
    waitFiveSeconds()
    lifecycle.printRecorderDb(context)
    waitFiveSeconds()
    flushLog(true)
    waitFiveSeconds()
  }

  fun uploadCloudLog(context: Context?, cloudLogConfigMsg: RecordLogConfig) {
    val userTraceConfigDto = UserTraceConfigDto()
    // Each numeric field is parsed on its own, so a malformed value is logged and only that field
    // is left unset by this method. For example, traceId "42" gives 42 and null gives -1.
    try {
      userTraceConfigDto.traceId = cloudLogConfigMsg.traceId?.toLong() ?: -1
    } catch (e: Exception) {
      error("RecorderXLog", "createUserTraceConfigDto setTraceId exception ${e.message}")
    }
    userTraceConfigDto.imei = cloudLogConfigMsg.imei
    try {
      userTraceConfigDto.beginTime = cloudLogConfigMsg.beginTime?.toLong() ?: 0
    } catch (e: Exception) {
      error("RecorderXLog", "createUserTraceConfigDto setBeginTime exception ${e.message}")
    }
    try {
      userTraceConfigDto.endTime = cloudLogConfigMsg.endTime?.toLong() ?: 0
    } catch (e: Exception) {
      error("RecorderXLog", "createUserTraceConfigDto setEndTime exception ${e.message}")
    }
    try {
      // A missing force defaults to 1, which becomes useWifi = true below; "0" gives false.
      userTraceConfigDto.force = cloudLogConfigMsg.force?.toInt() ?: 1
    } catch (e: Exception) {
      error("RecorderXLog", "createUserTraceConfigDto setEndTime exception ${e.message}")
    }
    userTraceConfigDto.tracePkg = cloudLogConfigMsg.tracePkg
    userTraceConfigDto.openId = cloudLogConfigMsg.openId
    userTraceConfigDto.registrationId = cloudLogConfigMsg.registrationId
    logDebug("RecorderXLog", "upload")
    val mLogService = logger
    if (mLogService == null) {
      error("RecorderXLog", "upload logService or LogMessageBean is null please init")
    } else {
      val startTime = System.currentTimeMillis()
      val msg = StringBuilder()
      msg.append(" RecorderAppVersionName:").append(BuildProps.getBuildVersion(context))
              .append(" appVersionCode:").append(BuildProps.getAppVersionCode(context))
              .append(" osRomVersion:").append(BuildProps.getOsRomVersion()).append(" osOtaVersion:")
              .append(BuildProps.getOsOtaVersion()).append(" colorOSVersion:")
              .append(BuildProps.getColorOsVersion()).append(" androidVersion:")
              .append(BuildProps.getAndroidVersion()).append(" uRegion:")
              .append(BuildProps.getURegion())
      // cost covers only the version lookups above, in milliseconds.
      val cost = System.currentTimeMillis() - startTime
      logWarn("RecorderXLog", msg.toString())
      logWarn("RecorderXLog", "printVersionInfo end cost:$cost")
      // The database prints and flushes finish before the listener is set and the upload starts,
      // so their output is already in the files.
      resetLog(context)
      mLogService.setUploaderListener(PushUploadListener(this))
      val useWifi = userTraceConfigDto.force == 1
      val beginTime = userTraceConfigDto.beginTime
      val endTime = userTraceConfigDto.endTime
      val beginFormatTime = RecordStorageUtil.formatTime(beginTime)
      val endFormatTime = RecordStorageUtil.formatTime(endTime)
      // traceId is sent as a decimal string, -1 when none was given; begin and end are the parsed
      // values, 0 when missing.
      mLogService.upload(
              "recordlog_retrieve",
              userTraceConfigDto.traceId.toString(),
              beginTime,
              endTime,
              useWifi,
              ""
      )
      i(
              "RecorderXLog",
              "upload log businessType:recordlog_retrieve, userTraceConfigDto.getTraceId()=${userTraceConfigDto.traceId}, beginTime=$beginTime, beginFormatTime=$beginFormatTime, endTime = $endTime, endFormatTime = $endFormatTime useWifi=$useWifi"
      )
    }
  }

  fun waitFiveSeconds() {
    try {
      Thread.sleep(5 * 1000)
    } catch (e: InterruptedException) {
      this.e("RecorderXLog", "waitForSec interrupted", e)
    }
  }

  /**
   * error and e both write tag and message at error level through simpleLog.
   */
  fun error(tag: String?, msg: String?) {
    simpleLog?.e(tag, msg)
  }

  override fun e(tag: String?, msg: String?, tr: Throwable?) {
    simpleLog?.e(tag, msg)
  }

  fun logVerbose(tag: String?, msg: String?) {
    simpleLog?.v(tag, msg)
  }

  override fun i(tag: String?, msg: String?) {
    simpleLog?.i(tag, msg)
  }

  fun logDebug(tag: String?, msg: String?) {
    simpleLog?.d(tag, msg)
  }

  fun logWarn(tag: String?, msg: String?) {
    simpleLog?.w(tag, msg)
  }

  /**
   * Supplies only the duid, taken from OpenIdHolder.sCachedRegion as set in initLogger; guid and
   * ouid are always null.
   */
  class OpenIdProvider : Settings.IOpenIdProvider {
    override fun getGuid(): String? {
      return null
    }

    override fun getOuid(): String? {
      return null
    }

    override fun getDuid(): String? {
      return OpenIdHolder.sCachedRegion
    }
  }
}
