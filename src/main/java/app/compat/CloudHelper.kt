/*
 * Gathers static helpers for a cloud-sync client, all reached through the companion object. The
 * areas are logging, hashing and hex conversion, JSON, system properties, cross-process key-value
 * storage, the config and init network handshake with Retrofit service creation, card and recorder
 * launching, reflective calls, and a small cursor-to-object database mapper. The network path runs
 * from fetchInitResponse through requestConfig, which fills CloudSdkSettings.serverConfig, and
 * then to requestInit, which stores the token in CloudHeaderInterceptor.schrToken for later calls.
 * queryList and readCursorValue read entities back, while insertList and putValue write them, and
 * both share one semicolon-joined form for list fields. The file-level suppression lets this code
 * construct the internal SharedFlowImpl and ChannelFlowOperatorImpl classes directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compat

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import seedling.card.SeedlingCardAction
import config.CloudSdkSettings
import app.cloud.CloudKitLog
import app.cynenix.CloudKeyValue
import app.fenvenia.CloudHttpClientFactory
import app.fenvenia.CloudRetrofitProvider
import pelrevex.AcrossProcSpManager
import com.google.gson.Gson
import com.heytap.cloudkit.libcommon.db.CloudDataBase
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil
import com.heytap.cloudkit.libsync.netrequest.CloudHostService
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.Logger
import com.renlano.base.refresh.EventForwardingHelper
import com.renlano.base.utils.DebugUtil
import ctalog.CtaLogUtil
import app.db.Dao
import app.database.error.SQLiteDatabaseException
import entityparse.DefaultEntityParser
import entityparse.EntityParser
import app.mode.enums.EventKeys
import exceptionlog.ExceptionLogger
import app.interceptor.CloudHeaderInterceptor
import app.interceptor.CtaInterceptor
import interceptor.InterceptorSwitch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl
import app.listeners.StateFlags
import logcore.LogConfig
import logsink.LogSink
import marker.NamedMarker
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.FileSystem
import okio.Path
import org.json.JSONObject
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit
import app.util.ProcessUtil
import query.QueryParams
import recorder2.RecorderRouter
import reflection.ReflectionHelper
import report.ErrorReporter
import androidx.sqlite.db.SupportSQLiteDatabase as DbHandle
import sqlite.QueryBuilder
import stitch.StitchManager
import switches.SwitchManager
import textutil.ArrayHelper
import textutil.PatternHolder
import tracelog.TraceLogger
import util.DefaultLogger
import util.ResourceLookup
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Objects
import java.util.concurrent.ExecutorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Acts both as a LogConfig.Printer, handing every level to DefaultLogger, and as an
 * EventForwardingHelper, and carries the static helpers in its companion. A single shared instance
 * is exposed as INSTANCE.
 */
@Suppress("TooManyFunctions", "LargeClass", "SwallowedException", "StaticFieldLeak", "CatchException")
open class CloudHelper : LogConfig.Printer, EventForwardingHelper {

    /**
     * Each printer override passes args on as one vararg array object and returns true whatever
     * DefaultLogger does with it.
     */
    override fun verbose(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean {
        DefaultLogger.verbose(tag, format, throwable, args)
        return true
    }

    override fun debug(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean {
        DefaultLogger.debug(tag, format, throwable, args)
        return true
    }

    override fun info(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean {
        DefaultLogger.info(tag, format, throwable, args)
        return true
    }

    /**
     * Database downgrades are never allowed: any version pair, such as from 5 to 3, raises
     * SQLiteDatabaseException. Subclasses may override this.
     */
    open fun onDowngrade(oldVersion: Int, newVersion: Int) {
        throw SQLiteDatabaseException("Can't downgrade database from version $oldVersion to $newVersion")
    }

    override fun warn(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean {
        DefaultLogger.warn(tag, format, throwable, args)
        return true
    }

    override fun error(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean {
        DefaultLogger.error(tag, format, throwable, args)
        return true
    }

    /**
     * The bounds are ignored and the answer is always true.
     */
    override fun notForwarding(minX: Float, maxX: Float, minY: Float, maxY: Float): Boolean {
        return true
    }

    /**
     * Does nothing while traceLogger is null, so error logs are dropped until a logger is
     * assigned.
     */
    fun errorLog(tag: String, format: String, throwable: Throwable?, vararg args: Any?) {
        val logger = traceLogger
        logger?.error(tag, format, throwable, args)
    }

    companion object {

        /**
         * These tags label ExceptionLogger and CloudKitLog entries from the init, Gson and
         * reflection helpers respectively.
         */
        private const val TAG_CLOUD_INIT = "CloudInitUtil"
        private const val TAG_CLOUD_GSON = "CloudGsonUtil"
        private const val TAG_CLOUD_REFLECT = "CloudReflectUtil"

        /**
         * Despite its name this is the semicolon that joins list values in putValue and splits
         * them in readCursorValue.
         */
        private const val PRO_COMMA = ";"

        /**
         * This caches the reflective SystemProperties.get lookup. It is volatile so that the
         * double-checked locking in getSystemProperty publishes the Method safely across threads.
         */
        @Volatile
        @JvmField
        var sGetPropertyMethod: Method? = null

        @JvmField
        var savedValue: String? = null

        @JvmField
        var savedFlag: Boolean? = null

        @JvmField
        var savedText: String? = null

        @JvmField
        var defaultTitle: String = ""

        @JvmField
        var defaultSummary: String = ""

        @JvmField
        var defaultDescription: String = ""

        @JvmField
        var defaultHint: String = ""

        @JvmField
        var defaultExtra: String = ""

        /**
         * This is shared by errorLog and debugLog, and both skip logging while it is null.
         */
        @JvmField
        var traceLogger: TraceLogger? = null

        /**
         * These named markers act as sentinel objects that are compared by identity; the second
         * argument is passed to NamedMarker as is.
         */
        @JvmField
        val NO_VALUE = NamedMarker("NO_VALUE", 4)

        @JvmField
        val EMPTY_RESUMES = arrayOfNulls<Continuation<*>>(0)

        @JvmField
        val CONDITION_FALSE = NamedMarker("CONDITION_FALSE", 4)

        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        /**
         * This is the shared instance, created when the companion is first loaded.
         */
        @JvmField
        val INSTANCE = CloudHelper()

        /**
         * Decodes the bytes strictly as UTF-8 rather than with the platform default charset.
         */
        @JvmStatic
        fun bytesToUtf8String(bytes: ByteArray): String {
            val encodeCharset = Charset.forName("utf-8")
            return String(bytes, encodeCharset)
        }

        /**
         * Emits two lowercase hex digits per byte, padding single digits with a zero. For example,
         * bytes 0x0A and 0xFF become "0aff", and an empty array gives "".
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            var result = ""
            var hex: String? = null
            for (i in bytes.indices) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so the output is
                // "ff" rather than a sign-extended "ffffffff".
                hex = Integer.toHexString(bytes[i].toInt() and 0xFF)
                if (hex.length == 1) {
                    result += '0'.toString() + hex
                } else {
                    result = result + hex
                }
            }
            return result
        }

        /**
         * Returns the 32-character lowercase hex MD5 of the data, or an empty string after logging
         * if the runtime has no MD5 provider.
         */
        @JvmStatic
        fun md5(data: ByteArray): String {
            var result = ""
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(data)
                result = bytesToHex(md5.digest())
            } catch (e: NoSuchAlgorithmException) {
                CloudKitLog.error("MD5Utils", "calcMd5 fail, " + e.message)
            }
            return result
        }

        /**
         * Parses a decimal integer and falls back to -1 after logging any failure. "42" gives 42
         * and "abc" gives -1, so a stored "-1" cannot be told apart from a failed parse.
         */
        @JvmStatic
        fun parseIntSafe(data: String): Int {
            val result = runCatching { Integer.parseInt(data) }
            result.exceptionOrNull()?.let { error ->
                Logger.e("SEEDLING_SUPPORT_SDK(2000013)", "parseInt error:", error)
            }
            return result.getOrDefault(-1)
        }

        /**
         * Reads an Android system property through reflection on
         * android.os.SystemProperties.get(String, String). Any Throwable, including a missing
         * class or method, is logged as a warning and yields defaultValue.
         */
        @JvmStatic
        fun getSystemProperty(key: String?, defaultValue: String?): String? {
            var value = defaultValue
            try {
                // Double-checked locking means only the first callers contend for the lock, and
                // the lookup runs at most once even when threads race.
                if (sGetPropertyMethod == null) {
                    synchronized(CloudHelper::class.java) {
                        if (sGetPropertyMethod == null) {
                            val clazz = Class.forName("android.os.SystemProperties")
                            sGetPropertyMethod =
                                clazz.getDeclaredMethod(
                                    "get",
                                    String::class.java,
                                    String::class.java
                                )
                        }
                    }
                }
                // SystemProperties.get is static, so the receiver is null; the platform applies
                // defaultValue itself when the key is unset.
                value = sGetPropertyMethod!!.invoke(null, key, defaultValue) as String?
            } catch (e: Throwable) {
                CtaLogUtil.w(e.toString())
            }
            return value
        }

        /**
         * Stores the value as a key-value row in the database chosen by type, so other processes
         * opening the same database can read it. How a repeated key is handled depends on the
         * DAO's insert.
         */
        @JvmStatic
        fun saveStringCrossProcess(key: String, value: String, type: CloudDataType) {
            val item = CloudKeyValue()
            item.setKey(key)
            item.value = value
            CloudDataBase.getInstanceForType(type).getCyneNixDao().insert(item)
        }

        /**
         * Finds the Retrofit service-method annotation of the given class that produced this
         * request. It returns null for a null request, a request without an Invocation tag, or a
         * method that lacks the annotation.
         */
        @JvmStatic
        fun <T : Annotation> findAnnotation(request: Request?, target: Class<T>): T? {
            if (request == null) {
                return null
            }
            // Retrofit tags each request with an Invocation that records the interface method
            // called; requests built elsewhere carry no such tag.
            val method: Method = request.tag(Invocation::class.java)?.method() ?: return null
            for (annotation in method.declaredAnnotations) {
                if ((annotation as java.lang.annotation.Annotation).annotationType() == target) {
                    return target.cast(annotation)
                }
            }
            return null
        }

        /**
         * Deserializes into tClass with a fresh Gson. Malformed JSON is logged and gives null, and
         * Gson also returns null for a null or empty input.
         */
        @JvmStatic
        fun <T> parseJsonToClass(str: String?, tClass: Class<T>): T? {
            try {
                return Gson().fromJson(str, tClass)
            } catch (e: Exception) {
                ExceptionLogger.log(e, StringBuilder("parseJson2 --e:"), TAG_CLOUD_GSON)
            }
            return null
        }

        /**
         * Unlike parseJsonToClass, this does not catch errors, so a JsonSyntaxException reaches
         * the caller. The Type parameter allows generic targets such as a parameterized list.
         */
        @JvmStatic
        fun parseJson(str: String?, java: Type?): Any? {
            return Gson().fromJson<Any?>(str, java)
        }

        /**
         * A null object short-circuits to null, and serialization failures are logged and also
         * give null.
         */
        @JvmStatic
        fun toJsonString(`object`: Any?): String? {
            if (`object` == null) {
                return null
            }
            try {
                return Gson().toJson(`object`)
            } catch (e: Exception) {
                ExceptionLogger.log(e, StringBuilder("toString--e:"), TAG_CLOUD_GSON)
            }
            return null
        }

        /**
         * Returns true only when both the HTTP status and the body code are 200 and data is
         * present. On success it sets CloudSdkSettings.serverConfig, stores the daily report limit
         * across processes, and saves the shutdown flag. Every exception is logged and turned into
         * false.
         */
        @JvmStatic
        fun requestConfig(TAG: String, commonService: CloudCommonService, service: String?): Boolean {
            // Both the HTTP layer and the response body carry a code; each must be 200 before the
            // data is trusted.
            CloudKitLog.info(TAG, "requestConfig")
            try {
                val cloudBaseResponseResponse = commonService.requestConfig().execute()
                if (cloudBaseResponseResponse == null ||
                    HttpURLConnection.HTTP_OK != cloudBaseResponseResponse.code()
                ) {
                    CloudKitLog.info(
                        TAG,
                        ("requestConfig status error: "
                                + (if (cloudBaseResponseResponse == null) "null"
                        else "" + cloudBaseResponseResponse.code()))
                    )
                } else {
                    // The body is cast from CloudBaseResponse<*>, and the data is cast to
                    // CloudServerConfig below; a different shape would throw and be caught as a
                    // failure.
                    val cloudBaseResponse = cloudBaseResponseResponse.body() as CloudBaseResponse<*>?
                    if (cloudBaseResponse != null && HttpURLConnection.HTTP_OK == cloudBaseResponse.code) {
                        val data = cloudBaseResponse.data
                        if (data != null) {
                            val cloudServerConfig = data as CloudServerConfig
                            CloudSdkSettings.serverConfig = cloudServerConfig
                            val maxReportCount = cloudServerConfig.maxLogCheckReportInOneDay
                            Log.i(
                                "CloudKitLogUtil",
                                "setMaxReportCountInOneDayFromServer maxReportCountInOneDay:$maxReportCount"
                            )
                            // The daily report limit goes into the PUBLIC cross-process store so
                            // that every process reads the same cap.
                            AcrossProcSpManager.InstanceHolder.instance.setInt(
                                "cloudkit_key_log_max_check_report_count",
                                maxReportCount,
                                CloudDataType.PUBLIC
                            )
                            // Only the service process named by service actually persists the
                            // shutdown flag; see saveShutdownConfig.
                            saveShutdownConfig(cloudServerConfig.shutdownSyncService, service)
                            return true
                        }
                    }
                    CloudKitLog.info(TAG, "requestConfig body error: $cloudBaseResponse")
                }
            } catch (e: java.lang.Exception) {
                CloudKitLog.info(TAG, "error is: " + e.message)
            }
            return false
        }

        /**
         * Makes sure a server config exists and then obtains an init response. That response is
         * either a synthesized one that reuses the cached schrToken or a real requestInit call. It
         * returns null when the config request fails or an exception is thrown before any response
         * is set; a response with a bad status or body is returned as it is.
         */
        @JvmStatic
        fun fetchInitResponse(
            TAG: String,
            commonService: CloudCommonService,
            service: String?,
            isSchrInfoAdsFinished: Boolean
        ): Response<CloudBaseResponse<String>>? {
            // The config is fetched at most once per process while it stays in memory; later calls
            // skip straight to init.
            if (CloudSdkSettings.serverConfig == null) {
                CloudKitLog.info(TAG, "local server config is null go to requestconfig")
                val isRequestConfigSuc = requestConfig(TAG, commonService, service)
                if (!isRequestConfigSuc) {
                    CloudKitLog.info(TAG, "request config fail return null: $isRequestConfigSuc")
                    return null
                }
            } else {
                CloudKitLog.info(TAG, "server config in memory")
            }
            CloudKitLog.info(TAG, "requestInit in Interceptor")
            var requestInitRsp: Response<CloudBaseResponse<String>>? = null
            try {
                // A missing push registration id is sent as an empty string rather than null.
                val initRequest: CloudInitRequest = CloudInitRequest().apply {
                    pushRegId = if (TextUtils.isEmpty(CloudSdkSettings.pushRegId)) {
                        ""
                    } else {
                        CloudSdkSettings.pushRegId
                    }
                }
                // With a cached token and isSchrInfoAdsFinished false, no network call is made. A
                // local 200 response that wraps the token is built with Response.success, which
                // itself reports HTTP code 200.
                if (!TextUtils.isEmpty(CloudHeaderInterceptor.schrToken) && !isSchrInfoAdsFinished) {
                    val cloudBaseResponse = CloudBaseResponse<String>().apply {
                        code = HttpURLConnection.HTTP_OK
                        data = CloudHeaderInterceptor.schrToken
                        errmsg = "create local rsp init success ${HttpURLConnection.HTTP_OK}"
                    }
                    requestInitRsp = Response.success(cloudBaseResponse)
                    CloudKitLog.info(
                        TAG, "create local rsp body: " + requestInitRsp.body() +
                                "code:" + requestInitRsp.code()
                    )
                } else {
                    // execute() runs synchronously on the calling thread, so this method must not
                    // be called on the main thread.
                    requestInitRsp = commonService.requestInit(initRequest).execute()
                    if (requestInitRsp == null || HttpURLConnection.HTTP_OK != requestInitRsp.code()) {
                        CloudKitLog.info(
                            TAG,
                            "requestInitInInterceptor status error: " +
                                    (if (requestInitRsp == null) "null" else "" + requestInitRsp.code())
                        )
                    } else {
                        val cloudBaseResponse = requestInitRsp.body()
                        // An empty data string counts as a body error. The response is still
                        // returned, but the cached token is left unchanged.
                        if (cloudBaseResponse == null || HttpURLConnection.HTTP_OK != cloudBaseResponse.code
                            || TextUtils.isEmpty(cloudBaseResponse.data as CharSequence?)
                        ) {
                            CloudKitLog.info(TAG, "requestInitInInterceptor body error: " + requestInitRsp.body())
                            return requestInitRsp
                        }
                        // A successful init replaces the shared token that later calls and the
                        // local-response branch above reuse.
                        CloudHeaderInterceptor.schrToken = cloudBaseResponse.data
                    }
                }
            } catch (e: java.lang.Exception) {
                CloudKitLog.info(TAG, "requestInitInInterceptor error is: " + e.message)
            }
            return requestInitRsp
        }

        /**
         * Creates a proxy for serviceClass from the provider's shared Retrofit; the caller casts
         * the result.
         */
        @JvmStatic
        fun getService(serviceClass: Class<*>): Any? {
            return CloudRetrofitProvider.getInstance().retrofit.create(serviceClass)
        }

        /**
         * Caches one Retrofit per pairing of data type and limit type under a key of the form
         * "<type>_<limitType>". The synchronized block on the provider keeps two threads from both
         * creating and storing a Retrofit for the same key.
         */
        @JvmStatic
        fun getHostService(cloudIOFile: CloudIOFile): CloudHostService {
            val retrofitProvider = CloudRetrofitProvider.getInstance()
            val type = cloudIOFile.type
            val limitType = cloudIOFile.limitType
            val retrofit = synchronized(retrofitProvider) {
                val key = type.toString() + "_" + limitType
                var cached = retrofitProvider.retrofitMap[key]
                if (cached == null) {
                    // The last argument is true only when limitType is 0, which selects how
                    // createRetrofit builds the client for this file.
                    cached = retrofitProvider.createRetrofit(CloudSdkSettings.appContext, type, limitType == 0)
                    retrofitProvider.retrofitMap[key] = cached
                }
                cached
            }
            return retrofit.create(CloudHostService::class.java)
        }

        /**
         * Builds a new OkHttpClient and Retrofit on every call, with Gson as the only body
         * converter. Nothing is cached here.
         */
        @JvmStatic
        fun createCommonService(): CloudCommonService {
            // Fails fast with NullPointerException if the provider singleton is unavailable, even
            // though the provider is not used further here.
            Objects.requireNonNull(CloudRetrofitProvider.getInstance())
            val context = CloudSdkSettings.appContext
            val baseUrl = getBaseUrl(context)
            val client: OkHttpClient = CloudHttpClientFactory.create(context, false, false)
            val factories: MutableList<Converter.Factory> =
                ArrayList()
            factories.add(CloudGsonConverterFactory.create())
            val callAdapterFactories: MutableList<CallAdapter.Factory> = ArrayList()
            val retrofitB = Retrofit.Builder()
            retrofitB.baseUrl(baseUrl)
            retrofitB.client(client)
            for (converterFactory in factories) {
                retrofitB.addConverterFactory(converterFactory)
            }
            for (callAdapterFactory in callAdapterFactories) {
                retrofitB.addCallAdapterFactory(Objects.requireNonNull(callAdapterFactory, "factory == null"))
            }
            return retrofitB.build().create(CloudCommonService::class.java)
        }

        /**
         * getBaseUrl
         *
         * @param context Context
         * @return baseUrl
         */
        @JvmStatic
        fun getBaseUrl(context: Context?): String {
            // The scheme is http only when the cloud config enables it; otherwise it is https.
            val host: String = CloudSdkSettings.cloudConfig.host
            val region = CloudDeviceInfoUtil.getDeviceRegionMark(context)
            val config = CloudSdkSettings.cloudConfig
            val url = if (config != null && config.isEnableHttp) {
                "http"
            } else {
                "https"
            }
            return if (!TextUtils.isEmpty(region) && CloudDeviceInfoUtil.isRegionSupport(CloudSdkSettings.cloudConfig)) {
                StringBuilder().append(url).append(":").append("//").append("cloudkit-api").append("-")
                    .append(region).append(".").append(host).toString()
            } else {
                StringBuilder().append(url).append(":").append("//").append("cloudkit-api").append(".")
                    .append(host).toString()
            }
        }

        /**
         * Tries the primary, secondary and tertiary keys in that order and returns the first
         * non-empty resolution. If all are empty, it returns whatever the default key resolves to,
         * which may itself be empty.
         */
        @JvmStatic
        fun getFirstNonEmptyName(): String {
            var ret = ResourceLookup.resolve(EventKeys.nameKeyPrimary)
            if (ret.isNotEmpty()) {
                return ret
            }
            ret = ResourceLookup.resolve(EventKeys.nameKeySecondary)
            if (ret.isNotEmpty()) {
                return ret
            }
            ret = ResourceLookup.resolve(EventKeys.nameKeyTertiary)
            if (ret.isNotEmpty()) {
                return ret
            }
            return ResourceLookup.resolve(EventKeys.nameKeyDefault)
        }

        /**
         * Uses the alias key and falls back to the fallback alias key only when the first resolves
         * to an empty string.
         */
        @JvmStatic
        fun getFallbackName(): String {
            val notRemind: String = ResourceLookup.resolve(EventKeys.aliasKey)
            return notRemind.ifEmpty {
                ResourceLookup.resolve(EventKeys.fallbackAliasKey)
            }
        }

        /**
         * A missing key is read as an empty string, so it yields -1 through parseIntSafe and also
         * writes an error log.
         */
        @JvmStatic
        fun getIntConfig(key: String, type: CloudDataType?): Int {
            return parseIntSafe(CloudDataBase.getInstanceForType(type).getCyneNixDao().getValue(key) ?: "")
        }

        /**
         * A null or empty stored value gives defaultValue. Otherwise the value is parsed with
         * Boolean.parseBoolean, so only "true" in any letter case is true; for example, "yes"
         * gives false.
         */
        @JvmStatic
        fun getBooleanConfig(key: String?, defaultValue: Boolean, type: CloudDataType?): Boolean {
            val item = CloudDataBase.getInstanceForType(type).getCyneNixDao().getValue(key)
            return if (TextUtils.isEmpty(item)) {
                defaultValue
            } else java.lang.Boolean.parseBoolean(item)
        }

        /**
         * Booleans are stored as the strings "true" or "false", which getBooleanConfig reads back.
         */
        @JvmStatic
        fun saveBooleanCrossProcess(key: String, value: Boolean, type: CloudDataType) {
            val item = CloudKeyValue()
            item.setKey(key)
            item.value = value.toString()
            CloudDataBase.getInstanceForType(type).getCyneNixDao().insert(item)
        }

        /**
         * Longs are stored as their decimal string; the shown reader, getIntConfig, parses them as
         * Int, so values outside the Int range read back as -1.
         */
        @JvmStatic
        fun saveLongCrossProcess(key: String, value: Long, type: CloudDataType) {
            val item = CloudKeyValue()
            item.setKey(key)
            item.value = value.toString()
            CloudDataBase.getInstanceForType(type).getCyneNixDao().insert(item)
        }

        /**
         * Builds a card action from an event object. getInt throws JSONException if cardId,
         * hostId, action or cardType is missing or not numeric.
         */
        @JvmStatic
        fun parseCardFromJson(event: JSONObject): SeedlingCardAction {
            val cardId = event.getInt("cardId")
            val serviceId = event.getInt("hostId")
            val action = event.getInt("action")
            val cardType = event.getInt("cardType")
            var param: HashMap<String, String>? = null
            // A missing "param" object is treated like an empty one, and the map stays null unless
            // at least one key exists.
            val pJson = if (event.has("param")) {
                event.getJSONObject("param")
            } else {
                JSONObject()
            }
            for (key in pJson.keys()) {
                if (param == null) {
                    param = HashMap()
                }
                val value = pJson.getString(key)
                param[key] = value
            }
            // The identifier joins the values as cardType&cardId&hostId. For example, cardType 3,
            // cardId 7 and hostId 100 give "3&7&100".
            val params: String = cardType.toString() + "&" + cardId + "&" + serviceId
            return SeedlingCardAction(params, action, param)
        }

        /**
         * Produces a bracketed debug string of the form "[serviceId:<id>
         * card:<cardId>&<cardIndex>&<hostId>]".
         */
        @JvmStatic
        fun describeCard(card: SeedlingCard): String {
            val sb = StringBuilder()
            sb.append("[")
            sb.append("serviceId:").append(card.serviceId).append(" ")
            sb.append(describeCardIds(card))
            sb.append("]")
            return sb.toString()
        }

        @JvmStatic
        fun describeCardIds(card: SeedlingCard): String {
            return buildQueryString("card:", card.cardId, card.cardIndex, card.hostId)
        }

        /**
         * Joins the items with "&" after the prefix, and null items appear as "null". For example,
         * ("card:", 5, 0, 9) gives "card:5&0&9", and no items gives just the prefix.
         */
        @JvmStatic
        fun buildQueryString(prefix: String, vararg items: Any?): String {
            val sj = StringBuilder()
            var index = 0
            for (item in items) {
                index++
                if (index > 1) {
                    sj.append("&")
                }
                sj.append(item)
            }
            return prefix + sj.toString()
        }

        /**
         * Runs the block asynchronously on the given executor with the card id as its argument.
         * The returned Future is discarded, so the caller neither waits for the block nor sees its
         * outcome.
         */
        @JvmStatic
        fun runOnCardThread(cardId: Any?, executor: ExecutorService, block: (Any?) -> Unit) {
            Logger.d("SEEDLING_SUPPORT_SDK(2000013)", "runOnCardThread:$cardId")
            executor.submit(Runnable { block(cardId) })
        }

        /**
         * Throws NullPointerException with a fixed message when the argument is null; otherwise it
         * returns the argument unchanged.
         */
        @JvmStatic
        fun requireNonNullValue(`object`: Any?): Any? {
            return Objects.requireNonNull(`object`, "Argument must not be null")
        }

        /**
         * The check is skipped when value is true; false throws IllegalArgumentException carrying
         * errorMessage, which may be null.
         */
        @JvmStatic
        fun checkArgument(value: Boolean, errorMessage: String?) {
            if (!value) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Returns the current process name only when it contains the app's package name, for
         * example "<package>:remote". Otherwise, or on any error, it returns null.
         */
        @JvmStatic
        fun getCurrentProcessName(context: Context): String? {
            return try {
                val pid: Int = android.os.Process.myPid()
                val procName = readProcessCmdline(pid)
                if (procName?.isNotEmpty() == true) {
                    if (procName.contains(context.packageName, false)) {
                        return procName
                    }
                }
                null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Reads the first line of /proc/<pid>/cmdline. It gives null if the file cannot be read,
         * and the reader is closed in every case.
         */
        @JvmStatic
        fun readProcessCmdline(pid: Int): String? {
            var reader: BufferedReader? = null
            return try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()
                if (!processName.isNullOrEmpty()) {
                    // cmdline ends in NUL characters instead of a newline. Trimming every char up
                    // to and including space strips those NULs along with whitespace.
                    processName = processName.trim { it <= ' ' }
                }
                processName
            } catch (e: Exception) {
                null
            } finally {
                try {
                    reader?.close()
                } catch (ignore: IOException) {
                }
            }
        }

        /**
         * Builds a MutableSharedFlow with the same argument checks as the standard factory,
         * constructing the internal SharedFlowImpl directly.
         */
        @JvmStatic
        fun <T> createSharedFlow(
            replay: Int = 0,
            extraBufferCapacity: Int = 0,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
        ): MutableSharedFlow<T> {

            val _replay = replay
            val _extraBufferCapacity = extraBufferCapacity
            val _onBufferOverflow = onBufferOverflow

            require(_replay >= 0) { "replay cannot be negative, but was $_replay" }
            require(_extraBufferCapacity >= 0) { "extraBufferCapacity cannot be negative, but was $_extraBufferCapacity" }
            // A drop strategy needs some buffer to drop from, so with replay 0 and
            // extraBufferCapacity 0 only SUSPEND is accepted.
            require(_replay > 0 || _extraBufferCapacity > 0 || _onBufferOverflow == BufferOverflow.SUSPEND) {
                "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy $_onBufferOverflow"
            }
            val bufferCapacity0 = _replay + _extraBufferCapacity
            // the sum overflows for very large values
            val bufferCapacity = if (bufferCapacity0 < 0) Int.MAX_VALUE else bufferCapacity0
            // When the sum wraps, for example replay Int.MAX_VALUE plus extra 1, the capacity is
            // clamped to Int.MAX_VALUE rather than left negative.
            return SharedFlowImpl(_replay, bufferCapacity, _onBufferOverflow)
        }

        /**
         * Applies a buffer or context change to a shared flow. With a rendezvous or optional
         * channel and SUSPEND there is nothing to add, so the owner is returned unchanged. Any
         * other setting wraps the owner in a ChannelFlowOperatorImpl.
         */
        @JvmStatic
        fun <T> newSharedFlow(
            owner: SharedFlow<T>,
            context: CoroutineContext,
            capacity: Int,
            onBufferOverflow: BufferOverflow,
        ): Flow<T> {
            if ((capacity == Channel.RENDEZVOUS || capacity == Channel.OPTIONAL_CHANNEL) &&
                onBufferOverflow == BufferOverflow.SUSPEND
            ) {
                return owner
            }
            return ChannelFlowOperatorImpl(owner, context, capacity, onBufferOverflow)
        }

        /**
         * Persists the shutdown flag across processes. A storage failure is logged rather than
         * thrown, and the info line is written even when saving failed.
         */
        @JvmStatic
        fun saveShutdownConfig(isShutDown: Boolean, serviceStr: String?) {
            // In any other process this call does nothing, not even logging.
            if (ProcessUtil.isServiceProcess(serviceStr)) {
                try {
                    saveBooleanCrossProcess("cloudkit_key_shutdown_sync", isShutDown, CloudDataType.PUBLIC)
                } catch (e: Exception) {
                    ExceptionLogger.log(e, StringBuilder("saveDataNeedCrossProcess exception "), TAG_CLOUD_INIT)
                }
                CloudKitLog.info(TAG_CLOUD_INIT, "remote process save shutdown config:$isShutDown")
            }
        }

        /** Network requests go out only after this is set on (CtaInterceptor checks it). */
        @JvmStatic
        fun setDebugMode(enable: Boolean) {
            CtaInterceptor.enableCtaRequest = enable
        }

        /**
         * Sets the interceptor switch and the SwitchManager singleton together, so that the two
         * keep the same value.
         */
        @JvmStatic
        fun setSwitchEnabled(enabled: Boolean) {
            InterceptorSwitch.enabled = enabled
            SwitchManager.Holder.instance.setEnabled(enabled)
        }

        /**
         * Applies a linear map with the constants shown, so 40 gives 194 + 3.62 × 10 = 230.2. An
         * input of exactly 0.0 is passed through as 0.0 instead of being mapped.
         */
        @JvmStatic
        fun convertDistance(value: Double): Double {
            return if (value != 0.0) 194 + 3.62 * (value - 30) else 0.0
        }

        @JvmStatic
        fun isIPv4Address(str: String?): Boolean {
            if (str == null) {
                return false
            }
            // 移除所有空格、制表符和换行符
            val cleanStr = str.replace("\\s".toRegex(), "")
            return PatternHolder.strictPattern.matcher(cleanStr).matches()
        }

        /**
         * Unlike isIPv4Address, the string is matched with its whitespace left in place.
         */
        @JvmStatic
        fun containsDomainOrIP(str: String?): Boolean {
            if (str == null) {
                return false
            }
            val regex = PatternHolder.loosePattern
            return regex.matcher(str).matches()
        }

        /**
         * True when either the strict, whitespace-stripped IPv4 check or the looser domain-or-IP
         * match accepts the string.
         */
        @JvmStatic
        fun isAddress(str: String?): Boolean {
            return isIPv4Address(str) || containsDomainOrIP(str)
        }

        /** Whether [ip] is an IP literal (IPv4 or IPv6) rather than a host name. */
        @JvmStatic
        fun isValidInput(ip: String?): Boolean = utils.IpUtil.isIpv4(ip) || utils.IpUtil.isIpv6(ip)

        /**
         * 删除 keys 中列出的 event_info 字段, keys 以逗号分隔, 可带方括号
         */
        @JvmStatic
        fun removePrivateEventInfo(keys: String, bean: TrackBean) {
            // Only a value that both starts with "[" and ends with "]" loses those brackets, so
            // "[a,b]" becomes "a,b" while "[a,b" is kept as it is.
            var str = keys
            if (str.isNotEmpty() && TextUtils.equals("[", str[0].toString()) &&
                TextUtils.equals("]", str[str.length - 1].toString())
            ) {
                str = str.trim().substring(1, str.length - 1)
            }
            if (str.isEmpty()) {
                return
            }
            // Keys are compared exactly, spaces included, so "a, b" removes "a" and " b" but not
            // "b". event_info is re-parsed for every key, and unparseable JSON is skipped
            // silently.
            for (key in str.split(",")) {
                try {
                    val jsonObj = JSONObject(bean.event_info)
                    if (jsonObj.has(key)) {
                        jsonObj.remove(key)
                        bean.event_info = jsonObj.toString()
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * 异或加密
         *
         * @param input 输入的字符串
         * @return 加密后的字符串
         */
        @JvmStatic
        fun xorString(input: String?): String {
            // XORs every byte of the default-charset encoding with 0x12, and null or empty input
            // returns an empty string. XOR with the same constant undoes itself byte for byte,
            // although the string conversion may alter bytes that do not decode.
            return if (TextUtils.isEmpty(input)) {
                ""
            } else {
                val inputBytes = input!!.toByteArray()
                for (i in inputBytes.indices) {
                    inputBytes[i] = (inputBytes[i].toInt() xor 0x12).toByte()
                }
                String(inputBytes)
            }
        }

        /**
         * Applies a linear map with the constants shown, so 10 gives 25 + 3 × 2 = 31. An input of
         * exactly 0.0 is passed through as 0.0.
         */
        @JvmStatic
        fun convertLevel(value: Double): Double {
            return if (value != 0.0) 25 + 3 * (value - 8) else 0.0
        }

        /**
         * Creates an instance through a possibly non-public constructor. Any lookup or constructor
         * failure is logged and gives null.
         */
        @JvmStatic
        fun newInstanceByName(className: String, paramTypes: Array<Class<*>>?, params: Array<Any?>?): Any? {
            var returnObj: Any? = null
            try {
                val cls = Class.forName(className)
                // Null parameter types mean the no-argument constructor, and null params mean no
                // arguments.
                val declaredConstructor = cls.getDeclaredConstructor(*(paramTypes ?: emptyArray()))
                declaredConstructor.isAccessible = true
                returnObj = declaredConstructor.newInstance(*(params ?: emptyArray()))
            } catch (e: java.lang.Exception) {
                ExceptionLogger.log(e, StringBuilder("newInstance exception "), TAG_CLOUD_REFLECT)
            }
            return returnObj
        }

        /**
         * Calls a method, even a private one, on proxy and gives null when the call fails or when
         * the method returns null.
         */
        @JvmStatic
        fun invokeMethod(proxy: Any, methodName: String, paramTypes: Array<Class<*>>, params: Array<Any?>): Any? {
            var returnValue: Any? = null
            try {
                // getDeclaredMethod searches only the runtime class itself, so a method inherited
                // from a superclass is not found and the call logs and returns null.
                val cls = Class.forName(proxy.javaClass.name)
                val declaredMethod = cls.getDeclaredMethod(methodName, *paramTypes)
                declaredMethod.isAccessible = true
                returnValue = declaredMethod.invoke(proxy, *params)
            } catch (e: java.lang.Exception) {
                ExceptionLogger.log(e, StringBuilder("invokeMethod exception "), TAG_CLOUD_REFLECT)
            }
            return returnValue
        }

        /**
         * The static form of invokeMethod: the class is loaded by name and the method is invoked
         * with a null receiver.
         */
        @JvmStatic
        fun invokeStaticMethod(
            className: String,
            methodName: String,
            paramTypes: Array<Class<*>>,
            params: Array<Any?>
        ): Any? {
            var returnObj: Any? = null
            try {
                val cls = Class.forName(className)
                val declaredMethod = cls.getDeclaredMethod(methodName, *paramTypes)
                declaredMethod.isAccessible = true
                returnObj = declaredMethod.invoke(null, *params)
            } catch (e: java.lang.Exception) {
                ExceptionLogger.log(e, StringBuilder("invokeStaticMethod1 exception "), TAG_CLOUD_REFLECT)
            }
            return returnObj
        }

        @JvmStatic
        fun isMediaUri(uri: Uri?): Boolean {
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && MediaStore.AUTHORITY == uri.authority
        }

        /**
         * launchFrom 取值:
         * call - 通话界面启动录音
         * xiaobuzhushou_front - isPantanal 为 true 时
         * launcher - 其他界面启动录音
         */
        @JvmStatic
        fun startRecordActivity(
            activity: Activity?,
            params: StateFlags?,
            isPantanal: Boolean,
            isRecordFileDetail: Boolean,
            hasPrivacyPermission: Boolean
        ): Boolean {
            // Returns false without launching when the activity is null, the recorder is disabled,
            // the canStartRecord check gives false or null, or no intent can be built. It returns
            // true once startActivityForResult has been called.
            DebugUtil.i("StartActivityUtils", "onRecordButton click")
            if (activity == null) return false
            // A pinned flag takes precedence over isPantanal, and isPantanal takes precedence over
            // the launcher default.
            val launchType: String = when {
                params?.pinned == true -> "call"
                isPantanal -> "xiaobuzhushou_front"
                else -> "launcher"
            }
            // The launch type is sent to the Recorder module's canStartRecord together with the
            // permission flag; a null reply counts as false.
            val match = if (RecorderRouter.isRecorderEnabled) {
                StitchManager.execute<Boolean>("Recorder", "canStartRecord", hasPrivacyPermission, launchType) ?: false
            } else false
            if (!match) {
                return false
            }
            val intent: Intent = RecorderRouter.createRecorderIntent(activity, false) ?: return false
            if (params != null) {
                intent.putExtra("isNeedResult", params.silent)
                intent.putExtra("MAX_SIZE", params.timestamp)
                intent.putExtra("duration", params.priority)
                intent.putExtra("from_gesture", params.dismissed)
                intent.putExtra("from_call_ui", params.pinned)
                intent.putExtra("intent_no_enter_animation", params.ongoing)
            }
            intent.putExtra("launchFrom", launchType)
            // A silent launch uses request code 10 and every other launch uses 200, so
            // onActivityResult can tell the two apart.
            if (params?.silent == true) {
                activity.startActivityForResult(intent, 10)
            } else {
                activity.startActivityForResult(intent, 200)
            }
            // Passing 0 and 0 turns off the enter and exit animations for this transition.
            if (isRecordFileDetail) {
                activity.overridePendingTransition(0, 0)
            }
            return true
        }

        /**
         * Ends a transaction only if one is open; any Throwable from the check or the end call is
         * swallowed.
         */
        @JvmStatic
        fun endTransactionSafely(db: DbHandle) {
            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Throwable) {
            }
        }

        /**
         * Maps every row of a query to a new itemClass object through the parser's field
         * descriptors. It gives null when there is no parser or no descriptors, the query returns
         * no rows, or an Exception is thrown. Errors are rethrown after the cursor is closed.
         */
        @JvmStatic
        fun queryList(
            databasePlugin: EntityParser?,
            itemClass: Class<*>,
            db: DbHandle,
            queryParam: QueryParams
        ): List<Any?>? {
            if (databasePlugin == null) {
                return null
            }
            // The descriptor map's keys are field names on itemClass, and each descriptor supplies
            // the column name and the value type.
            val fieldMap = databasePlugin.fetchDescriptors(itemClass) ?: return null
            var cursor: Cursor? = null
            try {
                val tableName = databasePlugin.tableName(itemClass)
                val builder = QueryBuilder(tableName)
                if (queryParam.distinct) {
                    builder.distinct = true
                }
                builder.columns = queryParam.columns
                builder.selection = queryParam.selection
                builder.selectionArgs = queryParam.selectionArgs
                builder.groupBy = queryParam.groupBy
                builder.having = queryParam.having
                builder.orderBy = queryParam.orderBy
                builder.limit(queryParam.limit)
                cursor = db.query(builder.create())
                // An empty result gives null rather than an empty list, so callers must handle
                // both.
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    return null
                }
                val entrySet = fieldMap.entries
                val res: MutableList<Any?> = ArrayList()
                do {
                    // Each row needs an accessible no-argument constructor; a failure here ends
                    // the whole query with null.
                    val result = itemClass.newInstance()
                    if (result != null) {
                        // A row is added only when its _id could be read. If the _id column is
                        // missing, reading throws, the value is null, and every row is skipped.
                        val idValue = readCursorValue(cursor, "_id", Long::class.java)
                        if (idValue != null) {
                            ReflectionHelper.set(itemClass, "_id", result, idValue)
                            for ((key, descriptor) in entrySet) {
                                val value = readCursorValue(cursor, descriptor.name, descriptor.valueType)
                                if (value != null) {
                                    ReflectionHelper.set(itemClass, key, result, value)
                                }
                            }
                            res.add(result)
                        }
                    }
                } while (cursor.moveToNext())
                cursor.close()
                return res
            } catch (e: Exception) {
                // The cursor is closed on each exit path, success, Exception or Error, because the
                // method does not use a finally block.
                cursor?.close()
                return null
            } catch (e: Throwable) {
                // Non-Exception throwables such as OutOfMemoryError are rethrown after the cursor
                // is closed.
                cursor?.close()
                throw e
            }
        }

        /**
         * Reads one column as the requested type and gives null for unsupported types or when
         * reading throws, for example when getColumnIndex gives -1 for a missing column.
         */
        @JvmStatic
        fun readCursorValue(cursor: Cursor, columnName: String, type: Class<*>): Any? {
            var value: Any? = null
            try {
                val columnIndex = cursor.getColumnIndex(columnName)
                // Both the boxed and the primitive Class objects are checked, because descriptor
                // types may come from either form.
                if (Int::class.java == type || Int::class.javaPrimitiveType == type) {
                    value = cursor.getInt(columnIndex)
                } else if (Long::class.java == type || Long::class.javaPrimitiveType == type) {
                    return cursor.getLong(columnIndex)
                } else if (Double::class.java == type || Double::class.javaPrimitiveType == type) {
                    return cursor.getDouble(columnIndex)
                } else if (Float::class.java == type || Float::class.javaPrimitiveType == type) {
                    return cursor.getFloat(columnIndex)
                } else if (String::class.java == type) {
                    return cursor.getString(columnIndex)
                } else if (Boolean::class.java == type || Boolean::class.javaPrimitiveType == type) {
                    // Booleans are stored as integers, and only 1 reads as true; for example, 2
                    // reads as false.
                    return cursor.getInt(columnIndex) == 1
                } else if (ByteArray::class.java == type) {
                    return cursor.getBlob(columnIndex)
                } else if (List::class.java == type) {
                    val data = cursor.getString(columnIndex)
                    if (!TextUtils.isEmpty(data)) {
                        // This is the inverse of putValue's list form: "a;b;" splits to "a", "b",
                        // with the trailing empty part dropped. Elements come back as strings
                        // whatever their original type.
                        val items = Regex(PRO_COMMA).split(data, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                        value = ArrayHelper.asList(*items)
                    }
                    return value
                }
            } catch (e: Exception) {
            }
            return value
        }

        /**
         * Parses pairs of hex digits in either case. For example, "0A" gives 0 × 16 + 10 = 10. An
         * empty string gives null.
         */
        @JvmStatic
        fun hexStringToBytes(hex: String): ByteArray? {
            if (hex.length < 1) {
                return null
            }
            // An odd length drops the final digit, so "abc" yields only one byte. A non-hex digit
            // throws NumberFormatException.
            val bytes = ByteArray(hex.length / 2)
            val count = hex.length / 2
            for (index in 0 until count) {
                val start = index * 2
                val middle = start + 1
                val high = Integer.parseInt(hex.substring(start, middle), 16)
                val low = Integer.parseInt(hex.substring(middle, start + 2), 16)
                // A pair above 0x7F wraps to a negative byte, so "ff" gives 255, which becomes -1
                // as a Byte.
                bytes[index] = (high * 16 + low).toByte()
            }
            return bytes
        }

        /**
         * Inserts every entity through the parser's descriptors and returns one row id per input
         * position. It gives null for an empty list, a null first element, or a class that has no
         * descriptors or no table name.
         */
        @JvmStatic
        fun insertList(
            parser: EntityParser,
            db: DbHandle,
            entityList: List<*>,
            insertType: Dao.InsertType
        ): Array<Long?>? {
            if (entityList.isEmpty()) {
                return null
            }
            var index = 0
            // The class of the first element determines the table and the fields for every later
            // element.
            val first = entityList[0] ?: return null
            val entityClass = first.javaClass
            val fieldMap = parser.fetchDescriptors(entityClass)
            val tableName = parser.tableName(entityClass)
            if (fieldMap == null || TextUtils.isEmpty(tableName)) {
                return null
            }
            val entrySet = fieldMap.entries
            val size = entityList.size
            // Each slot starts at -1, so positions that were never inserted, because an exception
            // stopped the loop, stay -1 in the result.
            val ids = arrayOfNulls<Long>(size)
            for (i in 0 until size) {
                ids[i] = -1L
            }
            try {
                for (entity in entityList) {
                    val values = ContentValues()
                    for ((key, descriptor) in entrySet) {
                        if (entity == null) {
                            continue
                        }
                        // The field is looked up by class name and field key for every entity; a
                        // null field leaves that column out.
                        val field = ReflectionHelper.findField(entityClass.name, key)
                        val value = field?.get(entity)
                        putValue(values, descriptor.name, value)
                    }
                    // 4: ignore on conflict, 5: replace on conflict
                    val rowId = when (insertType) {
                        Dao.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT -> db.insert(tableName, 4, values)
                        Dao.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT -> db.insert(tableName, 5, values)
                    }
                    // This holds whatever insert returns; under the ignore conflict strategy, a
                    // skipped row is reported by SupportSQLiteDatabase as -1.
                    ids[index] = rowId
                    index++
                }
            } catch (e: Exception) {
            }
            return ids
        }

        /**
         * Adds one value under key, choosing the matching ContentValues.put overload. A null value
         * or an unsupported type adds nothing, so that column is left to its table default.
         */
        @JvmStatic
        fun putValue(values: ContentValues, key: String, value: Any?) {
            if (value == null) {
                return
            }
            try {
                when (value) {
                    is Long -> values.put(key, value)
                    is Int -> values.put(key, value)
                    is Double -> values.put(key, value)
                    is Float -> values.put(key, value)
                    is String -> values.put(key, value)
                    is Boolean -> values.put(key, value)
                    is ByteArray -> values.put(key, value)
                    is List<*> -> {
                        // Lists are joined with ";" and no trailing separator, so [1, 2, 3]
                        // becomes "1;2;3" and an empty list becomes "".
                        val builder = StringBuilder()
                        val size = value.size
                        var index = 0
                        for (item in value) {
                            index++
                            builder.append(item)
                            if (index < size) {
                                builder.append(PRO_COMMA)
                            }
                        }
                        values.put(key, builder.toString())
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Calls report on the sink only when its log level is 6 or lower; the message and the
         * throwable are not passed on.
         */
        @JvmStatic
        fun logError(sink: LogSink, message: String, throwable: Throwable?) {
            if (sink.logLevel() <= 6) {
                sink.report()
            }
        }

        /**
         * The where clause is appended to the SQL text unchanged, without argument binding. The
         * parser must be a DefaultEntityParser, or the cast throws before the query runs.
         */
        @JvmStatic
        fun queryCount(parser: EntityParser, entityClass: Class<*>, whereClause: String, db: DbHandle): Int {
            val sql = "select count(*) from " + (parser as DefaultEntityParser).tableName(entityClass) +
                    " where " + whereClause
            var cursor: Cursor? = null
            // The count stays -1 when the query fails or gives no row, so -1 is different from a
            // real count of 0.
            var count = -1
            try {
                cursor = db.query(sql)
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
            return count
        }

        /**
         * Writes count comma-separated placeholders for an IN clause, so 3 gives "?,?,?". A count
         * of zero or less writes nothing.
         */
        @JvmStatic
        fun appendPlaceholders(builder: StringBuilder, count: Int) {
            for (index in 0 until count) {
                builder.append("?")
                if (index < count - 1) {
                    builder.append(",")
                }
            }
        }

        @JvmStatic
        fun parseIpv4Address(src: String): ByteArray? {
            val bytes = ByteArray(4)
            val length = src.length
            if (length == 0 || length > 15) {
                return null
            }
            var current = 0L
            var part = 0
            for (index in 0 until length) {
                val ch = src[index]
                if (ch == '.') {
                    if (current < 0L || current > 255 || part == 3) {
                        return null
                    }
                    // Each part before a dot fills exactly one byte, in order, and the running
                    // value is reset for the next part.
                    bytes[part] = (current and 0xffL).toInt().toByte()
                    current = 0L
                    part++
                } else {
                    val digit = Character.digit(ch, 10)
                    if (digit < 0) {
                        return null
                    }
                    current = current * 10 + digit
                }
            }
            // the last part fills all remaining bytes
            if (current < 0L || current >= 1L shl ((4 - part) * 8)) {
                return null
            }
            // The number of dots decides how many low-order bytes the last value is spread across.
            // With one dot, as in "10.1", the remaining three bytes get 0, 0, 1.
            when (part) {
                0 -> {
                    bytes[0] = (current shr 24 and 0xffL).toInt().toByte()
                    bytes[1] = (current shr 16 and 0xffL).toInt().toByte()
                    bytes[2] = (current shr 8 and 0xffL).toInt().toByte()
                    bytes[3] = (current shr 0 and 0xffL).toInt().toByte()
                }
                1 -> {
                    bytes[1] = (current shr 16 and 0xffL).toInt().toByte()
                    bytes[2] = (current shr 8 and 0xffL).toInt().toByte()
                    bytes[3] = (current shr 0 and 0xffL).toInt().toByte()
                }
                2 -> {
                    bytes[2] = (current shr 8 and 0xffL).toInt().toByte()
                    bytes[3] = (current shr 0 and 0xffL).toInt().toByte()
                }
                3 -> {
                    bytes[3] = (current shr 0 and 0xffL).toInt().toByte()
                }
            }
            return bytes
        }

        /**
         * Copies a collection into an Object array while tolerating concurrent size changes. Fewer
         * elements than size gives a trimmed copy, and extra elements grow the array by half. An
         * empty collection gives the shared EMPTY_ARRAY.
         */
        @JvmStatic
        fun collectionToArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var index = 0
                    while (true) {
                        // next is the count of elements copied so far, including the one stored on
                        // this iteration.
                        val next = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // the collection grew while iterating: enlarge by half
                            var newSize = (next * 3 + 1) ushr 1
                            // A newSize at or below next means the arithmetic overflowed. The
                            // array then jumps to the largest allowed size, or the method fails
                            // once no larger array is possible. For example, next 10 grows to (31
                            // >>> 1) = 15.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // The collection shrank during iteration, so the array is trimmed to
                            // the elements actually copied.
                            return result.copyOf(next)
                        }
                        index = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        /**
         * Follows the toArray(T[]) pattern: the caller's array is reused when it is large enough,
         * and otherwise a new array of the same component type is made. A null array throws
         * NullPointerException.
         */
        @JvmStatic
        fun collectionToTypedArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
            val target = array ?: throw NullPointerException()
            val size = collection.size
            // With no elements, the first slot of a non-empty target is set to null to mark where
            // the contents end.
            if (size == 0) {
                if (target.isNotEmpty()) {
                    target[0] = null
                }
                return target
            }
            val iterator = collection.iterator()
            if (!iterator.hasNext()) {
                if (target.isNotEmpty()) {
                    target[0] = null
                }
                return target
            }
            // The new array keeps the target's runtime component type, so copying into it cannot
            // raise ArrayStoreException for matching elements.
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = if (size <= target.size) {
                target
            } else {
                java.lang.reflect.Array.newInstance(target.javaClass.componentType, size) as Array<Any?>
            }
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // the collection grew while iterating: enlarge by half
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        if (next >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // When the caller's array was reused and has spare room, a null is written
                    // right after the last element as the end marker; a fresh array is trimmed
                    // instead.
                    if (result === target) {
                        target[next] = null
                        return target
                    }
                    return result.copyOf(next)
                }
                index = next
            }
        }

        /**
         * Does nothing while traceLogger is null; no throwable is passed.
         */
        @JvmStatic
        fun debugLog(tag: String, format: String, args: Array<Any?>) {
            val logger = traceLogger
            logger?.debug(tag, format, null, args)
        }

        /**
         * Deletes everything under directory depth-first, leaving the directory itself in place. A
         * missing directory returns quietly. Deletion continues after a failure, and the first
         * IOException is rethrown once every entry has been tried.
         */
        @JvmStatic
        fun deleteContents(fileSystem: FileSystem, directory: Path) {
            val files = try {
                fileSystem.list(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            // Only the first failure is kept, so later errors for other entries are not reported.
            var exception: IOException? = null
            for (file in files) {
                try {
                    if (fileSystem.metadata(file).isDirectory) {
                        deleteContents(fileSystem, file)
                    }
                    fileSystem.delete(file)
                } catch (e: IOException) {
                    if (exception == null) {
                        exception = e
                    }
                }
            }
            if (exception != null) {
                throw exception
            }
        }

        /**
         * Reports only when an ErrorReporter is present.
         */
        @JvmStatic
        fun reportError(reporter: ErrorReporter?, message: String, throwable: Throwable?) {
            // The message and the throwable are not forwarded; only the reporter's no-argument
            // report runs.
            reporter?.report()
        }

        /**
         * Wraps ViewModelLazy, so the store and the factory are requested and the ViewModel is
         * created only on the first access to value.
         */
        @JvmStatic
        fun <VM : ViewModel> Fragment.createViewModelLazy(
            viewModelClass: KClass<VM>,
            storeProducer: () -> ViewModelStore,
            factoryProducer: () -> ViewModelProvider.Factory
        ): Lazy<VM> {
            return ViewModelLazy(viewModelClass, storeProducer, factoryProducer)
        }

        /**
         * Treats a missing Int as 0.
         */
        @JvmStatic
        fun orZero(value: Int?): Int {
            return value ?: 0
        }
    }
}
