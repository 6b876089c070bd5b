/*
 * Collects device, identity, network, storage, signing, TLS, logging and track-event helpers into
 * one singleton object that also serves as an exception filter, network callback and SDK module.
 * initialize stores the application context and works out brand, vendor OS version and region
 * flags, which getBrandString and getOplusOsLevel read later; before initialize runs, those flags
 * keep their defaults. checkIdProviderPackages sets the flags that decide whether the DUID, GUID,
 * APID, AUID and OUID getters ask StdIdClient or OpenIdClient, so it has to run before them. Track
 * events move between entity classes, JSON and filtering: getEventClass, getNetType and
 * getUploadType map the type codes to classes and back, eventToJson and parseEventJson convert
 * events, and filterEvent checks a TrackBean against remote rules and sampling intervals. Shared
 * state is the set of mutable @JvmField flags on this object, of which only oplusCheckDone and
 * oplusOsResult are volatile.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.device

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.SSLSessionCache
import android.os.Build
import android.os.Looper
import android.os.Process
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import app.mode.enums.DataCategory
import app.mode.enums.NetworkType
import app.mode.enums.UploadType
import app.config.AppConstants
import deviceinfo.DeviceInfoUtil
import dispatch.DispatchedResume
import dispatch.ThreadContexts
import event.TrackEvent
import hex.HexBytes
import log.UcLog
import net.NetCallback
import net.NetRequest
import net.NetResponse
import openid.OpenIdClient
import openid.OpenIdInitializer
import openid.PackageChecker
import parser.Parser
import parser.TableParser
import query.QueryParams
import reflect.ConfigHolder
import sdk.SdkModule
import shield.ShieldDecoder
import shield.ShieldLog
import shield.ShieldUtil
import shield.SignatureUtil
import shieldkey.PublicKeyEntry
import sqlite.Database
import sqlite.QueryBuilder
import state.StateMarker
import stdid.StdIdClient
import stdid.StdIdInitializer
import app.mimelia.ConfigKey
import stitch.ActionAlias
import support.SupportUtil
import sync.SyncLock
import sysprop.VersionFlag
import track.ExceptionFilter
import track.TrackApi
import trackutil.DeviceInfoHolder
import app.utils.HashValue
import trackutil.TrackCommon
import app.utils.TrackTypeHelper

import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.renlano.base.BaseApplication
import com.renlano.playback.R

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.util.Locale
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job as JobHandle

import org.json.JSONException
import org.json.JSONObject

object CloudHelper : ExceptionFilter, NetCallback, SdkModule {
    /**
     * Gates logDebug and logInfo; while false, neither one writes anything.
     */
    @JvmField
    var debugEnabled = false
    /**
     * Becomes true once isOplusOsAtLeast11_3 has worked out oplusOsResult, so later calls return
     * the cached answer and skip reflection.
     */
    @Volatile
    @JvmField
    var oplusCheckDone = false
    /**
     * Cached result of isOplusOsAtLeast11_3; it only means something once oplusCheckDone is true.
     */
    @Volatile
    @JvmField
    var oplusOsResult = false
    /**
     * Base64 text read by formatWithKey, which returns "" while this is null or empty; its decoded
     * form must have at least two characters.
     */
    @JvmField
    var encodedKey: String? = null
    /**
     * Set by checkIdProviderPackages; while false, isIdServiceReady refuses and logs code 1001,
     * and isIdAvailable logs the same code.
     */
    @JvmField
    var idCheckDone = false
    /**
     * Result of the first package probe in checkIdProviderPackages: installed, versionCode of at
     * least 1 and accepted by PackageChecker.
     */
    @JvmField
    var stdIdInstalled = false
    /**
     * Selects the identity backend: true sends ID lookups to StdIdClient, false sends them to
     * OpenIdClient; it stays false until checkIdProviderPackages finds the first package.
     */
    @JvmField
    var useIdService = false
    /**
     * Replaced on every initialize call with a non-null context, including repeated calls;
     * getNetworkType dereferences it with !!, so a call before initialize ends in the inner catch
     * there.
     */
    @JvmField
    var appContext: Context? = null
    /**
     * Memo for getDeviceType; a null or empty value counts as not yet computed.
     */
    @JvmField
    var deviceTypeCache: String? = null
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var appConstants: AppConstants? = null
    @JvmField
    var cachedValue: String? = null
    @JvmField
    var reflectionReady: Boolean = false
    @JvmField
    var secondaryPrefs: SharedPreferences? = null
    @JvmField
    var instance: CloudHelper? = null
    /**
     * Computed once at the end of initialize from the region property, a version-dependent feature
     * or property check, and romVersion.
     */
    @JvmField
    var overseasCompatible: Boolean = false
    /**
     * Vendor OS version read in initialize; 0 means reflection failed or the device has no such
     * version, and initialize compares it against 9 and 18.
     */
    @JvmField
    var oplusOsVersion: Int = 0
    /**
     * Set before detection runs in initialize, so any later call only refreshes appContext and
     * returns.
     */
    @JvmField
    var initDone: Boolean = false
    /**
     * Checked first by getBrandString; true when the decoded brand matches Build.BRAND or the
     * sub-brand system property, ignoring case.
     */
    @JvmField
    var isOplusBrand: Boolean = false
    /**
     * Checked second by getBrandString, only when isOplusBrand is false.
     */
    @JvmField
    var isSpecialRom = false
    @JvmField
    var romVersion: String? = ""
    @JvmField
    val NULL_MARKER = StateMarker("NULL", 4)
    @JvmField
    val UNDEFINED_MARKER = StateMarker("UNDEFINED", 4)
    @JvmField
    val REUSABLE_CLAIMED_MARKER = StateMarker("REUSABLE_CLAIMED", 4)
    /**
     * decodeMarker joins the six MARKER_PART arrays in order and turns each int into one byte.
     * Empty parts add nothing, so with two parts of three values the result is 6 bytes long.
     */
    @JvmField
    val MARKER_PART_1 = intArrayOf()
    @JvmField
    val MARKER_PART_2 = intArrayOf(124, 117, 97)
    @JvmField
    val MARKER_PART_3 = intArrayOf()
    @JvmField
    val MARKER_PART_4 = intArrayOf(60, 114, 127)
    @JvmField
    val MARKER_PART_5 = intArrayOf()
    @JvmField
    val MARKER_PART_6 = intArrayOf()
    @JvmField
    val memInfoKeys = arrayOf("MemTotal:", "", "Buffers:", "Cached:", "Active:", "Inactive:", "Dirty:")
    @JvmField
    val stashLock = SyncLock()
    @JvmField
    val EMPTY_ARRAY = arrayOf("", "", "", "", "")
    @JvmField
    val EVENT_MARKER = StateMarker("COMPLETING_ALREADY", 4)
    @JvmField
    val WAITING_CHILDREN_MARKER = StateMarker("COMPLETING_WAITING_CHILDREN", 4)
    @JvmField
    val RETRY_MARKER = StateMarker("COMPLETING_RETRY", 4)
    @JvmField
    val CANCEL_MARKER = StateMarker("TOO_LATE_TO_CANCEL", 4)
    @JvmField
    val RESUME_TOKEN = StateMarker("SEALED", 4)
    @JvmField
    val FALLBACK_FALSE = EmptyState(false)
    @JvmField
    val FALLBACK_TRUE = EmptyState(true)

    /**
     * Runs a query built from params against the parser's table and turns every row into
     * ContentValues through putColumnValue. It returns null when there are no rows and also when
     * anything throws, including the cast below when parser is not a TableParser, so callers
     * cannot tell an empty result from a failure. The cursor is closed in finally on every path.
     */
    @JvmStatic
    fun queryContentValues(parser: Parser, database: Database, params: QueryParams): List<ContentValues>? {
        var cursor: Cursor? = null
        try {
            val builder = QueryBuilder((parser as TableParser).getTableName())
            if (params.distinct) {
                builder.distinct = true
            }
            builder.columns = params.columns
            builder.selection = params.selection
            builder.selectionArgs = params.selectionArgs
            builder.groupBy = params.groupBy
            builder.having = params.having
            builder.orderBy = params.orderBy
            // limit is passed through as it stands; how QueryBuilder treats a null or empty limit
            // is up to that class.
            builder.limit(params.limit)
            cursor = database.query(builder.create())
            // moveToFirst returning false means zero rows, which takes the same null return as a
            // failed query.
            if (cursor == null || !cursor.moveToFirst()) {
                return null
            }
            val list = ArrayList<ContentValues>()
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row, and a plain while on moveToNext would skip it.
            do {
                val values = ContentValues()
                val columnCount = cursor.columnCount
                for (i in 0 until columnCount) {
                    putColumnValue(values, cursor, i)
                }
                list.add(values)
            } while (cursor.moveToNext())
            return list
        } catch (e: Exception) {
            return null
        } finally {
            cursor?.close()
        }
    }

    /**
     * With the StdId backend it returns "" unless isIdServiceReady passes, which also rules out
     * the main thread; with the OpenId backend it returns "" unless SupportUtil reports OpenId
     * ready.
     */
    @JvmStatic
    fun getDuid(context: Context): String? {
        if (useIdService) {
            if (!isIdServiceReady()) {
                return ""
            }
            return StdIdClient.getInstance().getValue(getApplicationContextOrSelf(context), "DUID")
        }
        return if (SupportUtil.isOpenIdReady()) OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "DUID") else ""
    }

    /**
     * Decides in this order: watch feature, car UI mode, PC feature, a "tablet" build
     * characteristic, the vendor fold feature, and otherwise "Mobile". The first match is stored
     * in deviceTypeCache and returned from then on while it is non-empty.
     */
    @JvmStatic
    fun getDeviceType(context: Context): String? {
        if (!TextUtils.isEmpty(deviceTypeCache)) {
            return deviceTypeCache
        }
        if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
            deviceTypeCache = "Watch"
        } else {
            // "uimode" is the UiModeManager service name; the cast is nullable because
            // getSystemService may return null.
            val uiModeManager = context.getSystemService("uimode") as UiModeManager?
            var isCar = false
            try {
                // Mode type 4 is the platform's car UI mode; a missing manager throws from !!,
                // gets logged, and counts as not a car.
                isCar = uiModeManager!!.currentModeType == 4
            } catch (e: Exception) {
                UcLog.logException(e)
                isCar = false
            }
            if (isCar) {
                deviceTypeCache = ""
            } else if (context.packageManager.hasSystemFeature("android.hardware.type.pc")) {
                deviceTypeCache = ""
            } else {
                // Reads ro.build.characteristics with an empty default, so a device without the
                // property falls through to the fold check.
                val characteristics = ReflectUtils.getSystemProperty("ro.build.characteristics", "")
                if (!characteristics.isNullOrEmpty() && characteristics.contains("tablet")) {
                    deviceTypeCache = ""
                } else {
                    var isFold = false
                    try {
                        // The vendor feature class is looked up by reflection; on devices without
                        // it the exception is logged, isFold stays false and the result is
                        // "Mobile".
                        val clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager")
                        val getInstance = clazz.getMethod("getInstance")
                        getInstance.isAccessible = true
                        val manager = getInstance.invoke(clazz)
                        val hasFeature = clazz.getMethod("hasFeature", String::class.java)
                        hasFeature.isAccessible = true
                        isFold = hasFeature.invoke(clazz.cast(manager), "oplus.hardware.type.fold") as Boolean
                    } catch (e: Exception) {
                        UcLog.logTagException("UCDeviceTypeFactory", e)
                    }
                    deviceTypeCache = if (isFold) {
                        "foldPhone"
                    } else {
                        "Mobile"
                    }
                }
            }
        }
        return deviceTypeCache
    }

    /**
     * Loads eleven circle drawables in fixed order from the application context. Any that
     * getDrawable returns null for is left out, so the list can be shorter than eleven and later
     * entries then move to lower indices.
     */
    @JvmStatic
    fun getCircleDrawables(): ArrayList<Drawable> {
        return ArrayList<Drawable>().apply {
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle1)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle2)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle3)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle4)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle5)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle6)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle7)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle8)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle9)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle10)?.let { add(it) }
            BaseApplication.getAppContext().getDrawable(R.drawable.ic_circle11)?.let { add(it) }
        }
    }

    /**
     * Picks the entity class from the upload type, using the network type only to choose all-net
     * or Wi-Fi; any net type other than all-net counts as Wi-Fi. Realtime ignores the net type.
     * For example, HASH with a Wi-Fi net type gives TrackEventHashWifi. An unknown upload type is
     * logged and handled like TIMING.
     */
    @JvmStatic
    fun getEventClass(netType: Int, uploadType: Int): Class<*> {
        val isAllNet = netType == NetworkType.NET_TYPE_ALL_NET.value()
        return when (uploadType) {
            UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            UploadType.TIMING.value() -> if (isAllNet) TrackEventAllNet::class.java else TrackEventWifi::class.java
            UploadType.HASH.value() -> if (isAllNet) TrackEventHashAllNet::class.java else TrackEventHashWifi::class.java
            else -> {
                TrackCommon.logger.warn("TrackExt", "return TrackEventAllNet or TrackEventWifi when uploadType=[" + uploadType + "] is wrong")
                if (isAllNet) TrackEventAllNet::class.java else TrackEventWifi::class.java
            }
        }
    }

    /**
     * Inverse of getEventClass for the net type: realtime and the all-net classes give all-net,
     * the two Wi-Fi classes give Wi-Fi, and any other class is logged and treated as all-net.
     */
    @JvmStatic
    fun getNetType(clazz: Class<*>): Int {
        return when (clazz) {
            TrackEventRealTime::class.java -> NetworkType.NET_TYPE_ALL_NET.value()
            TrackEventHashWifi::class.java -> NetworkType.NET_TYPE_WIFI.value()
            TrackEventHashAllNet::class.java -> NetworkType.NET_TYPE_ALL_NET.value()
            TrackEventWifi::class.java -> NetworkType.NET_TYPE_WIFI.value()
            TrackEventAllNet::class.java -> NetworkType.NET_TYPE_ALL_NET.value()
            else -> {
                TrackCommon.logger.warn("TrackExt", "return all_net when clazz=[" + clazz + "] is wrong")
                NetworkType.NET_TYPE_ALL_NET.value()
            }
        }
    }

    /**
     * Same backend choice and readiness rules as getDuid, asking for the "GUID" value.
     */
    @JvmStatic
    fun getGuid(context: Context): String? {
        if (useIdService) {
            if (!isIdServiceReady()) {
                return ""
            }
            return StdIdClient.getInstance().getValue(getApplicationContextOrSelf(context), "GUID")
        }
        return if (SupportUtil.isOpenIdReady()) OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "GUID") else ""
    }

    // Joins the marker parts, each value XOR-ed with 0x11.
    @JvmStatic
    fun decodeMarker(): String {
        // Part sizes are added up first so the output buffer is allocated once; offset then moves
        // forward by each part's size so the parts sit end to end. String(bytes) decodes with the
        // platform default charset.
        val parts = arrayOf(MARKER_PART_1, MARKER_PART_2, MARKER_PART_3, MARKER_PART_4, MARKER_PART_5, MARKER_PART_6)
        var total = 0
        for (i in 0 until 6) {
            total += parts[i].size
        }
        val bytes = ByteArray(total)
        var offset = 0
        for (i in 0 until 6) {
            val part = parts[i]
            val length = part.size
            val decoded = ByteArray(length)
            for (j in 0 until length) {
                decoded[j] = (part[j] xor 0x11).toByte()
            }
            System.arraycopy(decoded, 0, bytes, offset, parts[i].size)
            offset += parts[i].size
        }
        return String(bytes)
    }

    @JvmStatic
    fun getFilesDirPath(context: Context): String = context.filesDir.toString() + File.separator + ""

    /**
     * Searches only the methods declared on clazz itself, not inherited ones, in two passes:
     * ConfigKey values first, then ActionAlias values, so a ConfigKey match wins when both would
     * match. A null clazz throws from !! before the try, so that exception reaches the caller;
     * reflection errors inside the loops are logged and give null.
     */
    @JvmStatic
    fun getMethodByAction(clazz: Class<*>?, action: String?): Method? {
        val methods = clazz!!.declaredMethods
        try {
            for (method in methods) {
                if (method.isAnnotationPresent(ConfigKey::class.java)) {
                    val annotation = method.getAnnotation(ConfigKey::class.java)
                    if (action == annotation?.value) {
                        return method
                    }
                }
            }
            for (method in methods) {
                if (method.isAnnotationPresent(ActionAlias::class.java)) {
                    val annotation = method.getAnnotation(ActionAlias::class.java)
                    if (action == annotation?.value) {
                        return method
                    }
                }
            }
        } catch (e: Exception) {
            SupportUtil.logException("StitchManager", "getMethodByAction", e)
        }
        return null
    }

    /**
     * Maps the active network to an int code: 2 for WIFI, 5, 6, 7, 9 and 10 for the APN names
     * checked below, and 0 when nothing matches or the outer block throws. With no active network,
     * networkName keeps its initial value.
     */
    @JvmStatic
    fun getNetworkType(): Int {
        try {
            var networkName = ""
            try {
                val connectivityManager = appContext!!.getSystemService("connectivity") as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null) {
                    networkName = networkInfo.typeName.uppercase(Locale.getDefault())
                    // For mobile networks a non-empty extraInfo, the APN name, replaces the type
                    // name after upper-casing, so the checks below compare APN names such as CMNET
                    // or CTWAP.
                    if ("MOBILE".equals(networkName, ignoreCase = true)) {
                        val extraInfo = networkInfo.extraInfo
                        if (!TextUtils.isEmpty(extraInfo)) {
                            networkName = extraInfo.uppercase(Locale.getDefault())
                        }
                    }
                }
            } catch (e: Exception) {
                UcLog.logException(e)
            }
            if (networkName == "") {
                return 3
            }
            if (networkName == "") {
                return 4
            }
            if (networkName == "UNINET") {
                return 5
            }
            if (networkName == "UNIWAP") {
                return 6
            }
            if (networkName == "CMNET") {
                return 7
            }
            if (networkName == "") {
                return 8
            }
            if (networkName == "CTNET") {
                return 9
            }
            if (networkName == "CTWAP") {
                return 10
            }
            // Only the exact upper-cased "WIFI" type name gives 2; every other name that reaches
            // this line gives 0.
            return if (networkName == "WIFI") 2 else 0
        } catch (e: Exception) {
            UcLog.logException(e)
            return 0
        }
    }

    /**
     * Reads the vendor OS version through a static method found by reflection. The class and
     * method names come from ConfigHolder when VersionFlag is enabled and are decoded by
     * getXorValue otherwise. Any failure, such as a missing class or a non-Int result, is
     * swallowed and leaves 0, which isPureOs and initialize depend on.
     */
    @JvmStatic
    fun readOplusVersion(): Int {
        var ver = 0
        try {
            val clazz = Class.forName(if (VersionFlag.isEnabled()) ConfigHolder.className else getXorValue(""))
            ver = clazz.getDeclaredMethod(if (VersionFlag.isEnabled()) ConfigHolder.methodName else getXorValue("")).invoke(clazz) as Int
        } catch (e: Exception) {
        }
        return ver
    }

    /** A device whose vendor OS version cannot be read runs plain Android. */
    @JvmStatic
    fun isPureOs(): Boolean = readOplusVersion() == 0

    /**
     * Only the OpenId backend supplies OUID here: with the StdId backend this returns null, unlike
     * the other ID getters, which return "".
     */
    @JvmStatic
    fun getOuid(context: Context): String? {
        if (useIdService) {
            return null
        }
        return if (SupportUtil.isOpenIdReady()) OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "OUID") else ""
    }

    /**
     * Always false with the StdId backend; otherwise the OUID_STATUS value is compared with "TRUE"
     * ignoring case, so a null or any other value gives false.
     */
    @JvmStatic
    fun isOuidStatusTrue(context: Context): Boolean {
        if (useIdService) {
            return false
        }
        return if (SupportUtil.isOpenIdReady()) "TRUE".equals(OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "OUID_STATUS"), ignoreCase = true) else false
    }

    /**
     * Reads one decoded system property name; when the result equals the default, a second decoded
     * property name is read and its value is returned instead.
     */
    @JvmStatic
    fun getOplusSystemProperty(): String? {
        val result = ReflectUtils.getSystemProperty(getXorValue(""), "")
        return if ("" == result) ReflectUtils.getSystemProperty(getXorValue(""), "") else result
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim drops every character up to and including
     * a space at both ends, which takes in the trailing NUL bytes that end the command line. An
     * unreadable file gives null, and errors while closing are ignored.
     */
    @JvmStatic
    fun readProcessCmdline(pid: Int): String? {
        var result: String? = null
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            result = reader.readLine()
            if (result != null) {
                result = result.trim { it <= ' ' }
            }
        } catch (e: Exception) {
            result = null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
        return result
    }

    /**
     * Prefers the ActivityManager entry whose pid matches this process and has a non-empty name.
     * Otherwise it falls back to the process command line, but only when that text contains the
     * package name (case-sensitive), so an unrelated command line is not returned. Any exception
     * gives null.
     */
    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        try {
            val manager = context.getSystemService("activity") as ActivityManager
            val processes = manager.runningAppProcesses
            if (processes != null) {
                val pid = Process.myPid()
                for (info in processes) {
                    if (info.pid == pid) {
                        val name = info.processName
                        if (!name.isNullOrEmpty()) {
                            return info.processName
                        }
                    }
                }
            }
            val cmdline = readProcessCmdline(Process.myPid())
            if (!cmdline.isNullOrEmpty() && cmdline.contains(context.packageName, false)) {
                return cmdline
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    // Fills the format with the first two characters of the decoded key, mirrored.
    @JvmStatic
    fun formatWithKey(format: String): String {
        // Base64 flag 2 is NO_WRAP. The decoded text must have at least two characters; a shorter
        // one throws from the index reads below, and nothing here catches it. For example, a key
        // decoding to "xy…" fills the format with "xyyx".
        if (TextUtils.isEmpty(encodedKey)) {
            return ""
        }
        val decoded = String(Base64.decode(encodedKey, 2), Charset.forName("UTF-8"))
        val first = decoded[0]
        val second = decoded[1]
        return String.format(format, "" + first + second + second + first)
    }

    /**
     * Calls method with one to five arguments spread out. An empty array, like one with more than
     * five entries, takes the else branch: it logs a warning, returns Unit and never calls the
     * method. Exceptions thrown by invoke reach the caller.
     */
    @JvmStatic
    fun invokeMethod(method: Method, target: Any?, args: Array<Any?>): Any? {
        return when (args.size) {
            1 -> method.invoke(target, args[0])
            2 -> method.invoke(target, args[0], args[1])
            3 -> method.invoke(target, args[0], args[1], args[2])
            4 -> method.invoke(target, args[0], args[1], args[2], args[3])
            5 -> method.invoke(target, args[0], args[1], args[2], args[3], args[4])
            else -> {
                SupportUtil.logWarn("StitchManager", "more than 5 param,please use hashMap instead")
                Unit
            }
        }
    }

    /**
     * Serial number of the current user from UserManager, or 0 when the service is unavailable.
     */
    @JvmStatic
    fun getUserSerialNumber(context: Context): Long {
        val userManager = context.getSystemService("user") as UserManager?
        return userManager?.getSerialNumberForUser(Process.myUserHandle()) ?: 0L
    }

    @JvmStatic
    fun getUploadType(clazz: Class<*>): Int {
        return when (clazz) {
            TrackEventRealTime::class.java -> UploadType.REALTIME.value()
            TrackEventHashAllNet::class.java -> UploadType.HASH.value()
            TrackEventHashWifi::class.java -> UploadType.HASH.value()
            TrackEventAllNet::class.java -> UploadType.TIMING.value()
            TrackEventWifi::class.java -> UploadType.TIMING.value()
            else -> {
                TrackCommon.logger.warn("TrackExt", "return TIMING when clazz=[" + clazz + "] is wrong")
                UploadType.TIMING.value()
            }
        }
    }

    /**
     * Sorts the current user into the primary user (user id 0), a demo user, or any other user,
     * and returns a fixed string for each case.
     */
    @JvmStatic
    fun getUserStatus(context: Context): String {
        val userId = getUserId()
        if (userId == 0) {
            return ""
        }
        val userManager = context.getSystemService("user") as UserManager?
        if (userManager != null && userManager.isDemoUser) {
            return ""
        }
        return ""
    }

    /**
     * Picks the brand string by flag precedence, isOplusBrand before isSpecialRom, with a default
     * otherwise; before initialize runs, both flags are false and the default is returned.
     */
    @JvmStatic
    fun getBrandString(): String {
        if (isOplusBrand) {
            return decodeXor("")
        }
        if (isSpecialRom) {
            return decodeXor("")
        }
        return decodeXor("")
    }

    @JvmStatic
    fun newStringBuilder(base: String): StringBuilder = StringBuilder(base)

    /**
     * Probes three providers in turn. First com.oplus.stdid: installed, versionCode of at least 1
     * and valid means useIdService becomes true and the OpenId flags are left untouched. Otherwise
     * a decoded OpenId package goes through the same test and decides whether OpenIdClient is
     * ready. If that fails too, a third decoded package only has to be installed to set
     * openIdSupported, while the client stays not ready. Only NameNotFoundException is caught; any
     * other exception reaches the caller.
     */
    @JvmStatic
    fun checkIdProviderPackages(context: Context) {
        val stdIdContext = getApplicationContextOrSelf(context)
        val primaryResult = try {
            val pkgInfo = stdIdContext!!.packageManager.getPackageInfo("com.oplus.stdid", 0)
            pkgInfo != null && pkgInfo.versionCode >= 1 && PackageChecker.isValidPackage(stdIdContext, "com.oplus.stdid")
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        stdIdInstalled = primaryResult
        // Marked done before the backend choice, so isIdServiceReady sees the check as finished
        // even when the first package is missing.
        idCheckDone = true
        if (primaryResult) {
            useIdService = true
            return
        }
        useIdService = false
        val openIdContext = SupportUtil.toAppContext(context)
        val openIdPackage = PackageChecker.decodeName("")
        val secondaryResult = try {
            val pkgInfo = openIdContext.packageManager.getPackageInfo(openIdPackage, 0)
            pkgInfo != null && pkgInfo.versionCode >= 1 && PackageChecker.isValidPackage(openIdContext, openIdPackage)
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        SupportUtil.openIdSupported = secondaryResult
        // openIdChecked is set only on this second path, so a device that takes the StdId path
        // never sets it, and isIdAvailable does not read it there.
        SupportUtil.openIdChecked = true
        if (secondaryResult) {
            OpenIdClient.getInstance().ready = true
            return
        }
        OpenIdClient.getInstance().ready = false
        val fallbackContext = SupportUtil.toAppContext(context)
        val fallbackPackage = PackageChecker.decodeName("")
        var fallbackInstalled = false
        try {
            if (fallbackContext.packageManager.getPackageInfo(fallbackPackage, 0) != null) {
                fallbackInstalled = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // The third probe checks installation only, with no version or validity test, and it
        // overwrites the openIdSupported value set by the second probe.
        SupportUtil.openIdSupported = fallbackInstalled
    }

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        if (debugEnabled) {
            Log.d("", "$tag: $msg")
        }
    }

    /**
     * A null context is logged and ignored. Otherwise appContext is always refreshed, while the
     * detection below runs only on the first call: vendor OS version, brand match, special ROM,
     * product name, and then overseasCompatible.
     */
    @JvmStatic
    fun initialize(context: Context?) {
        if (context == null) {
            UcLog.logMessage("init context is null")
            return
        }
        appContext = context
        if (initDone) {
            return
        }
        initDone = true
        oplusOsVersion = readOplusVersion()
        val oemBrand = decodeXor("")
        // The brand matches when either Build.BRAND or the ro.product.brand.sub property (with
        // getDefaultSubBrand as its default) equals the decoded brand, ignoring case.
        isOplusBrand = oemBrand.equals(Build.BRAND, ignoreCase = true) || oemBrand.equals(ReflectUtils.getSystemProperty("ro.product.brand.sub", getDefaultSubBrand()), ignoreCase = true)
        isSpecialRom = DeviceInfoUtil.isOplusDevice(context)
        romVersion = DeviceInfoUtil.getProductName()
        val isOverseas = "OverSeas".equals(ReflectUtils.getSystemProperty("persist.sys.oem.region", ""), ignoreCase = true)
        val hasRomVersion: Boolean
        val hasFeature: Boolean
        // Three bands by vendor OS version. Above 18, only the region and the romVersion
        // comparison count. From 10 to 18, a system feature or the region counts. At 9 or below,
        // including 0 when the version could not be read, a system property comparison or the
        // region counts. A region of "OverSeas" makes the result true in every band.
        if (oplusOsVersion > 18) {
            hasRomVersion = !"".equals(romVersion, ignoreCase = true)
            hasFeature = false
        } else {
            hasFeature = if (oplusOsVersion > 9) {
                context.packageManager.hasSystemFeature(decodeXor("")) || isOverseas
            } else {
                "".equals(ReflectUtils.getSystemProperty(decodeXor(""), ""), ignoreCase = true) || isOverseas
            }
            hasRomVersion = false
        }
        overseasCompatible = isOverseas || hasFeature || hasRomVersion
    }

    /**
     * Reads the rows of the registry's first table that match the options' selection (its
     * arguments bound as parameters); null when the query fails.
     */
    @JvmStatic
    fun buildQuery(tableMap: app.schema.SchemaRegistry, db: androidx.sqlite.db.SupportSQLiteDatabase, options: app.config2.DnsRequestOptions): List<ContentValues>? {
        // Returns null only when the registry has no table names. A query that throws passes its
        // exception on after use closes the cursor, and a query with no matching rows gives an
        // empty list, unlike queryContentValues.
        val table = tableMap.tableNames.firstOrNull() ?: return null
        val query = androidx.sqlite.db.SupportSQLiteQueryBuilder.builder(table)
            .selection(options.name, options.aliases as Array<Any?>?)
            .create()
        return db.query(query).use { cursor ->
            val list = ArrayList<ContentValues>()
            while (cursor.moveToNext()) {
                val values = ContentValues()
                for (i in 0 until cursor.columnCount) putColumnValue(values, cursor, i)
                list.add(values)
            }
            list
        }
    }

    /**
     * Type codes follow Cursor's field types: 1 integer, 2 float, 3 string, 4 blob. Type 0, a null
     * field, matches no branch, so null columns are left out of the ContentValues rather than
     * stored as null, and columns without a name are skipped.
     */
    @JvmStatic
    fun putColumnValue(values: ContentValues, cursor: Cursor, index: Int) {
        val type = cursor.getType(index)
        val columnName = cursor.getColumnName(index)
        if (TextUtils.isEmpty(columnName)) {
            return
        }
        when (type) {
            1 -> values.put(columnName, cursor.getLong(index))
            2 -> values.put(columnName, cursor.getDouble(index))
            3 -> values.put(columnName, cursor.getString(index))
            4 -> values.put(columnName, cursor.getBlob(index))
        }
    }

    /**
     * Encodes the UTF-8 bytes with flag 0, the default mode, which wraps long output and ends it
     * with a newline. Null or empty input, or any exception, gives "".
     */
    @JvmStatic
    fun base64Encode(value: String?): String {
        try {
            if (!TextUtils.isEmpty(value)) {
                return String(Base64.encode(value!!.toByteArray(), 0), StandardCharsets.UTF_8)
            }
        } catch (e: Exception) {
            UcLog.logException(e)
        }
        return ""
    }

    /**
     * Reads the required version from a static field of the vendor build class and compares it
     * with the current version from getOplusOSVERSION; a device at or above the constant gets
     * true. The first answer is cached through oplusCheckDone. A missing field is cached as false,
     * but a failure in the later cast or static call passes its exception to the caller and leaves
     * the cache unset, so the next call tries again.
     */
    @JvmStatic
    fun isOplusOsAtLeast11_3(): Boolean {
        if (oplusCheckDone) {
            return oplusOsResult
        }
        var minVersion: Any?
        try {
            val oplusOS113Field = Class.forName("com.oplus.os.OplusBuild").getDeclaredField("OplusOS_11_3")
            oplusOS113Field.isAccessible = true
            minVersion = oplusOS113Field.get("com.oplus.os.OplusBuild")
        } catch (e: Exception) {
            Log.e("CloudReflectUtil", "getFieldValue exception " + e.message)
            minVersion = null
        }
        if (minVersion == null) {
            oplusCheckDone = true
            oplusOsResult = false
            return oplusOsResult
        }
        val requiredVersion = minVersion as Int
        val currentVersion = ReflectUtils.invokeStaticMethod("com.oplus.os.OplusBuild", "getOplusOSVERSION", null, null) as Int
        if (currentVersion >= requiredVersion) {
            oplusOsResult = true
        }
        oplusCheckDone = true
        return oplusOsResult
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (debugEnabled) {
            Log.i("", "$tag: $msg")
        }
    }

    @JvmStatic
    fun verifySignature(packageName: String, fingerPrints: String, context: Context): Boolean {
        // The decoded blob is read from both ends. The last 4 bytes hold the signature length s,
        // the s bytes before them hold the signature, the 4 bytes before those hold the key index,
        // byte 0 holds the key id, and everything in between is the package signature. For a
        // 100-byte blob with s = 20: package signature at 1–71, index at 72–75, signature at
        // 76–95, length at 96–99. A blob too short for these offsets throws from arraycopy, which
        // parseSignedKey catches.
        val decoded = ShieldDecoder.decode(fingerPrints)
        val keyIds = ByteArray(1)
        keyIds[0] = decoded[0]
        val version = byteArrayOf(8)
        val sigIndexBytes = ByteArray(4)
        System.arraycopy(decoded, decoded.size - 4, sigIndexBytes, 0, 4)
        val sigIndex = ShieldUtil.bytesToInt(sigIndexBytes)
        val sigBytes = ByteArray(sigIndex)
        System.arraycopy(decoded, decoded.size - sigIndex - 4, sigBytes, 0, sigIndex)
        val publicKeyIndexBytes = ByteArray(4)
        System.arraycopy(decoded, decoded.size - sigIndex - 8, publicKeyIndexBytes, 0, 4)
        val packageSignatureBytes = ByteArray(decoded.size - sigIndex - 9)
        System.arraycopy(decoded, 1, packageSignatureBytes, 0, decoded.size - sigIndex - 9)

        // The certificate digest has its colons removed, so "AB:CD" becomes "ABCD", and it is
        // appended to the package name.
        val sha1 = SignatureUtil.getSignatureDigest(context, "SHA1", packageName).let {
            if (it.contains(":")) it.replace(":", "") else it
        }
        val realPackageName = (packageName + sha1).toByteArray(StandardCharsets.UTF_8)
        // The signed message is: key id, version byte 8, the package name plus digest, the key
        // index, the signature, and its length. That is name + s + 10 bytes; with a 50-byte name
        // and s = 20 it is 80 bytes, the signature starting at offset 56 and the length at offset
        // 76.
        val plainTextBytes = ByteArray(realPackageName.size + sigIndex + 2 + 4 + 4)
        System.arraycopy(keyIds, 0, plainTextBytes, 0, 1)
        System.arraycopy(version, 0, plainTextBytes, 1, 1)
        System.arraycopy(realPackageName, 0, plainTextBytes, 2, realPackageName.size)
        System.arraycopy(publicKeyIndexBytes, 0, plainTextBytes, realPackageName.size + 2, 4)
        System.arraycopy(sigBytes, 0, plainTextBytes, 6 + realPackageName.size, sigIndex)

        // Signature length in little-endian order.
        val sigIndexBytes2 = ByteArray(4)
        sigIndexBytes2[3] = (sigIndex shr 24 and 0xff).toByte()
        sigIndexBytes2[2] = (sigIndex shr 16 and 0xff).toByte()
        sigIndexBytes2[1] = (sigIndex shr 8 and 0xff).toByte()
        sigIndexBytes2[0] = (sigIndex and 0xff).toByte()
        System.arraycopy(sigIndexBytes2, 0, plainTextBytes, 6 + realPackageName.size + sigIndex, 4)

        // Tries every public key entry of the matching type and returns true at the first one that
        // accepts packageSignatureBytes as the signature over the rebuilt message. No match gives
        // false, and a GeneralSecurityException is logged and gives false.
        var signResult = false
        try {
            val sign = Signature.getInstance("")
            val keys = ShieldUtil.getPublicKeys()
            for (item in keys) {
                val data = item as PublicKeyEntry
                if ("" == data.type) {
                    signResult = ShieldUtil.verify(data.key, sign, plainTextBytes, packageSignatureBytes)
                    if (signResult) {
                        return true
                    }
                }
            }
            return signResult
        } catch (exception: GeneralSecurityException) {
            exception.printStackTrace()
            ShieldLog.logError("Verify signing get an exception is " + exception.message)
        }
        return signResult
    }

    /**
     * On success it returns three entries: a marker byte 1, the signature bytes and the 4
     * key-index bytes, taken from the same offsets verifySignature uses. A failed check or any
     * exception returns a one-entry array whose only byte is 0, so callers must check entry 0
     * before reading entries 1 or 2.
     */
    @JvmStatic
    fun parseSignedKey(packageName: String, fingerPrints: String, context: Context): Array<ByteArray?> {
        val failed = arrayOf<ByteArray?>(byteArrayOf(0))
        try {
            if (!verifySignature(packageName, fingerPrints, context)) {
                if (ShieldLog.debug) {
                    Log.i("AppPlatform.Shield", "Signature verify failed.")
                }
                return failed
            }
            val result = arrayOfNulls<ByteArray>(3)
            result[0] = byteArrayOf(1)
            val keyBytes = ShieldDecoder.decode(fingerPrints)
            val sigLength = ShieldUtil.bytesToInt(ShieldUtil.lastFourBytes(keyBytes))
            val sigBytes = ByteArray(sigLength)
            System.arraycopy(keyBytes, keyBytes.size - sigLength - 4, sigBytes, 0, sigLength)
            result[1] = sigBytes
            val indexSource = ShieldDecoder.decode(fingerPrints)
            val indexLength = ShieldUtil.bytesToInt(ShieldUtil.lastFourBytes(indexSource))
            val keyIndexBytes = ByteArray(4)
            System.arraycopy(indexSource, indexSource.size - indexLength - 8, keyIndexBytes, 0, 4)
            result[2] = keyIndexBytes
            return result
        } catch (exception: Exception) {
            ShieldLog.logError("Check key get exception " + exception.message)
            return failed
        }
    }

    /**
     * Reports whether the selected backend's provider was found. It logs 1001 when that backend's
     * check has not run, but still returns the flag, which is false until the check sets it.
     */
    @JvmStatic
    fun isIdAvailable(): Boolean {
        if (useIdService) {
            if (!idCheckDone) {
                Log.e("", "1001")
            }
            return stdIdInstalled
        }
        if (!SupportUtil.openIdChecked) {
            Log.e("IDHelper", "1001")
        }
        return SupportUtil.openIdSupported
    }

    /**
     * Re-initializes the selected backend's client: for StdId only when isIdServiceReady passes,
     * which excludes the main thread, and for OpenId only when SupportUtil reports it ready.
     */
    @JvmStatic
    fun refreshIds(context: Context) {
        context.packageName
        if (useIdService) {
            if (isIdServiceReady()) {
                StdIdInitializer.Holder.INSTANCE.init(getApplicationContextOrSelf(context))
            }
            return
        }
        if (SupportUtil.isOpenIdReady()) {
            OpenIdInitializer.Holder.INSTANCE.init(SupportUtil.toAppContext(context))
        }
    }

    /**
     * Null input is logged and gives null. The digest of the UTF-8 bytes is returned as hex
     * through HexBytes, and a missing algorithm or charset is thrown again as an AssertionError.
     */
    @JvmStatic
    fun md5Hex(value: String?): String? {
        if (value == null) {
            UcLog.logTagMessage("MD5Util", "")
            return null
        }
        try {
            val digest = MessageDigest.getInstance("").digest(value.toByteArray(charset("UTF-8")))
            if (digest != null && digest.isNotEmpty()) {
                return HexBytes.of(digest).hex()
            }
            return null
        } catch (e: NoSuchAlgorithmException) {
            throw AssertionError(e)
        } catch (e: UnsupportedEncodingException) {
            throw AssertionError(e)
        }
    }

    /** The platform's default trust manager (the system's trusted certificates); null when there is none. */
    @JvmStatic
    fun getTrustManager(): X509TrustManager? = runCatching {
        // Takes the first X509 trust manager the factory offers and swallows every failure into
        // null, unlike getDefaultTrustManager, which insists on exactly one.
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    }.getOrNull()

    /**
     * Builds a TLS socket factory that trusts only the given manager. A session cache size of 0
     * means no limit on cached sessions, and 604800 seconds keeps sessions for seven days. When a
     * cache is given, it is attached to the context through a reflective install call whose
     * failures are ignored, and the "session saved!" line is logged either way.
     */
    @JvmStatic
    fun createSslSocketFactory(trustManager: TrustManager, sslSocketCache: SSLSessionCache?): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        sslContext.clientSessionContext.sessionCacheSize = 0
        sslContext.clientSessionContext.sessionTimeout = 604800
        if (sslSocketCache != null) {
            try {
                SSLSessionCache::class.java.getMethod("install", SSLSessionCache::class.java, SSLContext::class.java)
                    .invoke(null, sslSocketCache, sslContext)
            } catch (e: Exception) {
            }
            TrackCommon.logger.debug("RequestNet", "session saved!")
        }
        return sslContext.socketFactory
    }

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error under a "Cloud." prefixed tag; any
     * other level logs nothing. A null message throws from !! at levels 1 to 5.
     */
    @JvmStatic
    fun logWithLevel(level: Int, tag: String?, msg: String?) {
        val tagStr = "Cloud." + tag
        if (1 == level) {
            Log.v(tagStr, msg!!)
        } else if (2 == level) {
            Log.d(tagStr, msg!!)
        } else if (3 == level) {
            Log.i(tagStr, msg!!)
        } else if (4 == level) {
            Log.w(tagStr, msg!!)
        } else if (5 == level) {
            Log.e(tagStr, msg!!)
        }
    }

    // Resumes directly in an active unconfined event loop, otherwise dispatches or runs undispatched.
    @JvmStatic
    fun resumeCancellableWith(continuation: Continuation<Any?>, result: Result<Any?>, onCancellation: ((Throwable) -> Unit)?) {
        // A continuation that is not a DispatchedResume is simply resumed in place at the bottom.
        if (continuation is DispatchedResume) {
            val state = CompletionStates.toState(result, onCancellation)
            // When the dispatcher needs a dispatch, the state and resume mode are stored on the
            // continuation first, so the dispatched task finds them when it runs.
            if (continuation.dispatcher.isDispatchNeeded(continuation.context)) {
                continuation.pendingState = state
                continuation.resumeMode = 1
                continuation.dispatcher.dispatch(continuation.context, continuation)
            } else {
                val eventLoop = LocalEventLoop.current()
                // When the current thread is already running an unconfined loop, the resume is
                // queued instead of nested, which keeps the stack from growing with each chained
                // resume.
                if (eventLoop.isUnconfinedLoopActive()) {
                    continuation.pendingState = state
                    continuation.resumeMode = 1
                    eventLoop.dispatchUnconfined(continuation)
                } else {
                    // Running in place: the use count marks the event loop busy while the resume
                    // and the queued events run, and it is decremented on every exit, including
                    // the rethrow below.
                    eventLoop.incrementUseCount(true)
                    try {
                        val job = continuation.context.get(JobHandle.Key)
                        val cancelled: Boolean
                        // A job that is no longer active turns the resume into a failure carrying
                        // its cancellation exception, after the cancellation handler, if the state
                        // carries one, has been run.
                        if (job != null && !job.isActive) {
                            val cause = job.getCancellationException()
                            if (state is CancelHandlerResult) {
                                state.onCancellation.invoke(cause)
                            }
                            continuation.resumeWith(Result.failure(cause))
                            cancelled = true
                        } else {
                            cancelled = false
                        }
                        if (!cancelled) {
                            val delegate = continuation.delegate
                            val countOrElement = continuation.countOrElement
                            val context = delegate.context
                            // The delegate's thread context elements are installed for the resume
                            // and restored in finally, unless the undispatched record reports that
                            // it will restore them itself.
                            val oldValue = ThreadContexts.update(context, countOrElement)
                            val undispatched = if (oldValue !== ThreadContexts.NO_THREAD_ELEMENTS) {
                                CoroutineContexts.updateUndispatched(delegate, context, oldValue)
                            } else {
                                null
                            }
                            try {
                                continuation.delegate.resumeWith(result)
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContexts.restore(context, oldValue)
                                }
                            }
                        }
                        // Drains the events that got queued during the resume before the use count
                        // drops.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        try {
                            // Exceptions from the resume or the drain are passed to
                            // handleFatalException; if that throws as well, the use count is
                            // dropped before the exception goes on.
                            continuation.handleFatalException(e, null)
                        } catch (fatal: Throwable) {
                            eventLoop.decrementUseCount(true)
                            throw fatal
                        }
                    }
                    eventLoop.decrementUseCount(true)
                }
            }
        } else {
            continuation.resumeWith(result)
        }
    }

    /**
     * Null or empty input is returned unchanged. Input whose length is at least maxLength is cut
     * to maxLength - 1 characters, so "hello" with 5 gives "hell", while "hell" with 5 stays as it
     * is. For non-empty input, maxLength must be at least 1, or the substring call throws.
     */
    @JvmStatic
    fun truncateString(inputString: String?, maxLength: Int): String? {
        if (TextUtils.isEmpty(inputString)) {
            return inputString
        }
        if (inputString!!.length >= maxLength) {
            return TextUtils.substring(inputString, 0, maxLength - 1)
        }
        return inputString
    }

    /**
     * Requires the default factory to offer exactly one X509 trust manager; any other set throws
     * IllegalStateException, which passes to the caller because only GeneralSecurityException is
     * caught here.
     */
    @JvmStatic
    fun getDefaultTrustManager(): X509TrustManager? {
        val trustManagers: Array<TrustManager>
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            trustManagers = trustManagerFactory.trustManagers
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
            }
        } catch (e: GeneralSecurityException) {
            return null
        }
        return trustManagers[0] as X509TrustManager
    }

    // XOR-8 decoding without the empty check.
    @JvmStatic
    fun decodeXorUnchecked(value: String): String {
        // Uses the platform default charset in both directions; since XOR with 8 undoes itself,
        // applying it twice gives back the input for ASCII text, for example 'a' and 'i'.
        val bytes = value.toByteArray()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor 8).toByte()
        }
        return String(bytes)
    }

    /**
     * DispatchedResume instances use their own toString. Other continuations give "toString@hash",
     * falling back to the class name when their toString throws. The hash is the identity hash,
     * whatever equals and hashCode do.
     */
    @JvmStatic
    fun toDebugString(continuation: Continuation<*>): String {
        if (continuation is DispatchedResume) {
            return continuation.toString()
        }
        return kotlin.runCatching {
            "$continuation@" + identityHashHex(continuation)
        }.getOrElse {
            continuation.javaClass.name + "@" + identityHashHex(continuation)
        }
    }

    // Every byte of the value is XOR-ed with 8.
    @JvmStatic
    fun decodeXor(value: String?): String {
        // Null or empty input gives ""; getXorValue, decodeValue, the key getters and
        // getDefaultSubBrand all route through this method.
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        val bytes = value!!.toByteArray()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor 8).toByte()
        }
        return String(bytes)
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun eventToJson(event: TrackEvent): JSONObject {
        // Uses the same keys that parseEventJson reads, so an event written here and parsed back
        // keeps netType and uploadType, and parsing picks the same entity class again.
        val eventJson = JSONObject()
        eventJson.put("", event._id)
        eventJson.put("data", event.data)
        eventJson.put("eventTime", event.eventTime)
        eventJson.put("netType", event.netType)
        eventJson.put("isRealTime", event.isRealTime)
        eventJson.put("uploadType", event.uploadType)
        eventJson.put("encryptType", event.encryptType)
        eventJson.put("dataType", event.dataType)
        eventJson.put("eventCacheStatus", event.eventCacheStatus)
        return eventJson
    }

    /**
     * Allows StdId lookups only after checkIdProviderPackages has run, only when the provider was
     * found, and only off the main looper; each refusal logs its own code, 1001, 1002 or 1003, and
     * returns false.
     */
    @JvmStatic
    fun isIdServiceReady(): Boolean {
        if (!idCheckDone) {
            Log.e("", "1001")
            return false
        }
        if (!stdIdInstalled) {
            Log.e("", "1002")
            return false
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("", "1003")
            return false
        }
        return true
    }

    /**
     * Copies the rule's switches onto the bean and always sets the cache status to 1. The net type
     * is only overwritten for non-realtime uploads: an exact, case-sensitive "WIFI" gives Wi-Fi
     * and anything else gives all-net, while realtime beans keep their existing net type.
     */
    @JvmStatic
    fun applyEventRule(bean: TrackBean, entity: EventRuleEntity) {
        bean.head_switch = entity.headSwitch
        bean.track_type = entity.trackType
        bean.upload_type = entity.uploadType
        bean.data_type = entity.dataType
        bean.event_cache_status = 1
        bean.event_sample_intervals = entity.samplingIntervals
        if (entity.uploadType != UploadType.REALTIME.value()) {
            val acceptNetType = entity.acceptNetType
            bean.event_net_type = if (acceptNetType == "WIFI") NetworkType.NET_TYPE_WIFI else NetworkType.NET_TYPE_ALL_NET
        }
    }

    @JvmStatic
    fun filterEvent(bean: TrackBean, appId: Long): TrackBean? {
        // An empty filter map lets every event through to the sampling check; otherwise only
        // events whose "group_id" key is in the map can go on.
        val filterMap = TrackApi.getInstance(appId).remoteConfig.ruleHolder.filterMap
        val filtered: TrackBean?
        if (!filterMap.isEmpty()) {
            val entity = filterMap.get(bean.event_group + "_" + bean.event_id)
            if (entity == null) {
                TrackCommon.logger.info("TrackRecord",
                    "appId=[" + appId + "], result=[success:false, msg:\"event is not on the whitelist\"], data=[" + bean + "]")
                filtered = null
            } else if (entity.trackType != 4 && entity.trackType != 2) {
                applyEventRule(bean, entity)
                filtered = bean
            } else {
                // alwaysRefresh re-reads the system track type on every event, and needRefresh
                // triggers one re-read and is then cleared.
                if (TrackTypeHelper.alwaysRefresh) {
                    TrackTypeHelper.systemTrackType = TrackTypeHelper.readSystemTrackType()
                } else if (TrackTypeHelper.needRefresh.get()) {
                    TrackTypeHelper.systemTrackType = TrackTypeHelper.readSystemTrackType()
                    TrackTypeHelper.needRefresh.set(false)
                }
                TrackCommon.logger.debug("TrackTypeHelper",
                    "checkTrackType systemTrackType[" + TrackTypeHelper.systemTrackType + ']')
                // The effective bits are the enabled types plus the system types that are not
                // disabled. For example, enabled 0b0010, disabled 0b0100 and system 0b0101 give
                // 0b0011. This is computed twice, and the second result, which reads the system
                // value afresh, overwrites the first.
                val checkBase = Integer.toBinaryString(
                    TrackTypeHelper.getEnabledTypes() or (TrackTypeHelper.getDisabledTypes().inv() and TrackTypeHelper.systemTrackType))
                TrackTypeHelper.trackTypeBinary = TrackTypeHelper.formatBinary(checkBase)
                TrackCommon.logger.debug("TrackTypeHelper",
                    "checkTrackType trackTypeBinary[" + TrackTypeHelper.trackTypeBinary + ']')
                val systemType = TrackTypeHelper.readSystemTrackType()
                val enabledTypes = TrackTypeHelper.getEnabledTypes()
                val base = Integer.toBinaryString((systemType and TrackTypeHelper.getDisabledTypes().inv()) or enabledTypes)
                TrackTypeHelper.trackTypeBinary = TrackTypeHelper.formatBinary(base)
                TrackCommon.logger.debug("TrackTypeHelper",
                    "getTrackTypeBinary trackTypeBinary[" + TrackTypeHelper.trackTypeBinary + ']')
                val typeBinary = TrackTypeHelper.trackTypeBinary
                val trackTypes = ArrayList<Int>()
                // A binary string whose length differs from trackTypeArray leaves the list empty,
                // and the event is then dropped below.
                if (typeBinary.length != TrackTypeHelper.trackTypeArray.size) {
                    TrackCommon.logger.debug("TrackTypeHelper",
                        "parasTrackTypeList() sp binary length not match trackTypeArray size")
                } else {
                    // Bits are read from the lowest (rightmost) one upwards.
                    var index = typeBinary.length
                    while (--index >= 0) {
                        // Character index i maps to trackTypeArray[length - 1 - i], so with "0101"
                        // and four types, entries 0 and 2 are enabled and entries 1 and 3 are not.
                        val trackType = TrackTypeHelper.trackTypeArray[typeBinary.length - 1 - index]
                        if (typeBinary[index].toString() == "1") {
                            trackTypes.add(trackType.trackType)
                        }
                    }
                    TrackCommon.logger.debug("TrackTypeHelper", "parasTrackTypeList() trackTypes=" + trackTypes)
                }
                if (trackTypes.isEmpty()) {
                    TrackCommon.logger.debug("DataFilterList",
                        "appId=[" + appId + "] EventFilter: filterEventInternal() trackTypeList is empty,can not upload")
                    filtered = null
                } else if (trackTypes.contains(entity.trackType)) {
                    applyEventRule(bean, entity)
                    filtered = bean
                } else {
                    TrackCommon.logger.info("TrackRecord",
                        "appId=[" + appId + "], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[" + bean + "]")
                    filtered = null
                }
            }
        } else {
            filtered = bean
        }
        if (filtered != null) {
            val sampleIntervals = filtered.event_sample_intervals
            // A non-blank interval list switches on sampling by client id; a blank one keeps every
            // event that got this far.
            if (!sampleIntervals.isBlank() && sampleIntervals != "") {
                val clientId = DeviceInfoHolder.current.getId()
                var sampleValue = 0
                try {
                    // Hash mixing of the client id.
                    val mixed = (Integer.rotateLeft(Integer.rotateLeft(clientId.hashCode() * -862048943, 15) * 461845907 xor 0, 13) * 5 - 430675100) xor 4
                    val mixed2 = (mixed xor (mixed ushr 16)) * -2048144789
                    val mixed3 = (mixed2 xor (mixed2 ushr 13)) * -1028477387
                    // The remainder of dividing by 100000 lies between -99999 and 99999, so the
                    // absolute value below stays in 0 to 99999. A failure while hashing leaves 0.
                    sampleValue = HashValue.IntHashValue(mixed3 xor (mixed3 ushr 16)).asInt() % 100000
                } catch (e: Exception) {
                }
                val abs = Math.abs(sampleValue)
                var inInterval = true
                try {
                    // Entries are comma separated and lose their first and last character, so
                    // "[0-49999]" becomes the range 0 to 49999, with reversed bounds swapped. More
                    // than ten entries, or any entry that does not parse, drops the event. For
                    // example, a client value of 51234 with "[0-49999]" is dropped.
                    val intervals = filtered.event_sample_intervals.split(",")
                    if (intervals.size <= 10) {
                        inInterval = false
                        for (interval in intervals) {
                            val range = interval.substring(1, interval.length - 1).split("-")
                            var start = Integer.parseInt(range[0])
                            var end = Integer.parseInt(range[1])
                            if (start > end) {
                                val swap = start
                                start = end
                                end = swap
                            }
                            if (start > abs || end < abs) {
                                continue
                            }
                            inInterval = true
                            break
                        }
                    } else {
                        TrackCommon.logger.error("TrackExt", "sample interval more than 10")
                        inInterval = false
                    }
                } catch (e: Exception) {
                    TrackCommon.logger.error("TrackExt", "sampleIntervals exception:" + e)
                    inInterval = false
                }
                if (!inInterval) {
                    TrackCommon.logger.info("TrackRecord",
                        "appId=[" + appId + "], result=[success:false, msg:\"event is not on the sample intervals\"], data=[" + bean + "]")
                    return null
                }
            }
            return filtered
        }
        return filtered
    }

    /**
     * Any malformed JSON or constructor failure gives null through runCatching. Missing fields
     * default to all-net, TIMING, BIZ and cache status 0, so a JSON without netType or uploadType
     * becomes a TrackEventAllNet. An unknown upload type is logged and gives null.
     */
    @JvmStatic
    fun parseEventJson(json: String): TrackEvent? {
        return kotlin.runCatching {
            val eventJson = JSONObject(json)
            val id = eventJson.optLong("")
            val data = eventJson.optString("data")
            val eventTime = eventJson.optLong("eventTime")
            val netType = eventJson.optInt("netType", NetworkType.NET_TYPE_ALL_NET.value())
            val uploadType = eventJson.optInt("uploadType", UploadType.TIMING.value())
            val encryptType = eventJson.optInt("encryptType")
            val dataType = eventJson.optInt("dataType", DataCategory.BIZ.value())
            val eventCacheStatus = eventJson.optInt("eventCacheStatus", 0)
            val isAllNet = netType == NetworkType.NET_TYPE_ALL_NET.value()
            when {
                uploadType == UploadType.REALTIME.value() -> TrackEventRealTime(id, data, eventTime,
                    encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                uploadType == UploadType.TIMING.value() -> if (isAllNet) {
                    TrackEventAllNet(id, data, eventTime,
                        encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                } else {
                    TrackEventWifi(id, data, eventTime,
                        encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                }
                uploadType == UploadType.HASH.value() -> if (isAllNet) {
                    TrackEventHashAllNet(id, data, eventTime,
                        encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                } else {
                    TrackEventHashWifi(id, data, eventTime,
                        encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                }
                else -> {
                    TrackCommon.logger.warn("TrackExt", "return null uploadType=[" + uploadType + "] is wrong")
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * Same backend choice and readiness rules as getDuid, asking for the "APID" value.
     */
    @JvmStatic
    fun getApid(context: Context): String? {
        if (useIdService) {
            if (!isIdServiceReady()) {
                return ""
            }
            return StdIdClient.getInstance().getValue(getApplicationContextOrSelf(context), "APID")
        }
        return if (SupportUtil.isOpenIdReady()) OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "APID") else ""
    }

    /**
     * Same backend choice and readiness rules as getDuid, asking for the "AUID" value.
     */
    @JvmStatic
    fun getAuid(context: Context): String? {
        if (useIdService) {
            if (!isIdServiceReady()) {
                return ""
            }
            return StdIdClient.getInstance().getValue(getApplicationContextOrSelf(context), "AUID")
        }
        return if (SupportUtil.isOpenIdReady()) OpenIdClient.getInstance().getValue(SupportUtil.toAppContext(context), "AUID") else ""
    }

    /**
     * Returns the application context when there is one, otherwise the context as passed, which
     * can itself be null.
     */
    @JvmStatic
    fun getApplicationContextOrSelf(context: Context?): Context? {
        return if (context != null && context.applicationContext != null) {
            context.applicationContext
        } else {
            context
        }
    }

    /**
     * Claims an uncaught exception when its printed stack trace, causes included, contains the
     * track package name anywhere.
     */
    override fun shouldHandleException(thread: Thread, throwable: Throwable): Boolean {
        return TrackCommon.getStackTraceString(throwable).contains("com.oplus.nearx.track", false)
    }

    @JvmStatic
    fun identityHashHex(obj: Any?): String = Integer.toHexString(System.identityHashCode(obj))

    @JvmStatic
    fun getXorValue(typeName: String): String = decodeXor(typeName)

    @JvmStatic
    fun decodeValue(value: String?): String = decodeXor(value)

    /** The vendor OS version that initialize read. */
    @JvmStatic
    fun getOplusOsLevel(): Int = oplusOsVersion

    /**
     * The key getters each return one fixed string decoded by XOR with 8.
     */
    @JvmStatic
    fun getKeyOne(): String = getXorValue("")

    @JvmStatic
    fun getKeyTwo(): String = getXorValue("")

    @JvmStatic
    fun getKeyThree(): String = getXorValue("")

    @JvmStatic
    fun getKeyFour(): String = getXorValue("")

    @JvmStatic
    fun getUserId(): Int {
        // Android gives each user a block of 100000 uids, so uid 1010123 belongs to user 10 and
        // any uid below 100000 belongs to user 0.
        return Process.myUid() / 100000
    }

    /**
     * Negates every value that is not greater than zero, so 0.0 becomes -0.0 and NaN stays NaN.
     */
    @JvmStatic
    fun absValue(value: Float): Float = if (!(value > 0.0f)) -value else value

    @JvmStatic
    fun logDebugTagged(tag: String?, msg: String?) {
        logWithLevel(2, tag, msg)
    }

    @JvmStatic
    fun logErrorTagged(tag: String?, msg: String?) {
        logWithLevel(5, tag, msg)
    }

    /**
     * Unlike logDebug and logInfo, this always logs, whatever debugEnabled holds.
     */
    @JvmStatic
    fun logWarning(tag: String?, msg: String?) {
        Log.w("", "$tag: $msg")
    }

    /**
     * Unwraps a StateBox that holds a non-null state; any other value, or a box whose state is
     * null, is returned as it is.
     */
    @JvmStatic
    fun unboxState(state: Any?): Any? {
        val box = if (state is StateBox) state else null
        if (box != null) {
            val incomplete = box.state
            if (incomplete != null) {
                return incomplete
            }
        }
        return state
    }

    /**
     * Null-safe equality: two nulls are equal, a single null is not, and otherwise the first
     * value's equals decides.
     */
    @JvmStatic
    fun equalsNullable(first: Any?, second: Any?): Boolean {
        if (first == null) {
            return second == null
        }
        if (second == null) {
            return false
        }
        return first.equals(second)
    }

    @JvmStatic
    fun getDefaultSubBrand(): String = decodeXor("")

    @JvmStatic
    fun getSimpleClassName(obj: Any): String = obj.javaClass.simpleName

    override fun startTask() = Unit

    /**
     * Fixed version string reported by this SDK module.
     */
    override fun getSdkVersion(): String = "3.4.20"

    override fun onRequestHandled(request: NetRequest, response: NetResponse) {
    }
}
