/*
 * Builds bit masks for the track types. System bits come from Settings values, read for each type
 * whose key is non-empty. User bits come from preferences, and their default is the mask of the
 * types with an empty key. padTrackType pads a binary string to one digit per type, using
 * trackFigures. trackFigures is 0 until formatBinary sets it, so padTrackType returns its input
 * unchanged if called before formatBinary.
 */
package app.utils

import android.provider.Settings
import android.text.TextUtils
import app.base.ContextProvider
import app.prefs.Prefs
import app.track.TrackTypeBean
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger

class TrackTypeHelper {

    companion object TrackTypes {

        private const val TAG = "TrackTypeHelper"

        // 系统设置中未取到值时使用的默认值
        private const val INVALID_PROPERTY = -3

        /**
         * This single AtomicBoolean is also exposed as needRefresh, so a change made through
         * either name shows through the other; it starts true.
         */
        private val initialFlag = AtomicBoolean(true)

        /**
         * An empty key marks a bit the user sets in the app. A non-empty key marks a bit derived
         * from system settings. With this table the user mask is 1 and the system keys drive bits
         * 2 and 4.
         */
        private val trackTypes = arrayOf(
            // 0x00000001，默认用户协议
            // 0x00000002，默认体验计划
            // 0x00000004，默认系统稳定性开关
            TrackTypeBean(1, ""),
            TrackTypeBean(2, "oplus_customize_cta_user_experience"),
            TrackTypeBean(4, "oplus_customize_system_stable_plan_switch")
        )

        private var trackTypeCount = 0
        /**
         * Digit target for padTrackType; formatBinary sets it to trackTypes.size, which is 3 here.
         */
        private var trackFigures = 0
        private var trackTypeKey = ""
        private var systemTrackTypeCache = -1
        private var userTrackTypeCache = -1

        /**
         * Computed by OplusOsChecker at most once, on first read.
         */
        private val isOsVersion11_3 by lazy(OplusOsChecker)

        /**
         * 在字符串前补0，直到长度达到trackFigures
         * @param  trackType:String
         */
        fun padTrackType(trackType: String): String {
            // With trackFigures 3, "1" becomes "001", while "1010" is returned as is, since longer
            // strings are never cut.
            if (trackType.length >= trackFigures) {
                return trackType
            }

            val builder = StringBuffer(trackType)
            while (builder.length < trackFigures) {
                // TrackTypes 默认补0
                builder.insert(0, "0")
            }
            Logger.d(TAG, "appendTrackTypeToMaxFigures : $builder")
            return builder.toString()
        }

        // The event filter reads the switches through these: the system's bits (read again on each
        // event, or once after each change), the bits the user switches in the app, and the
        // resulting binary string, one digit a track type, lowest type last.
        @JvmField
        var alwaysRefresh = false

        @JvmField
        val needRefresh = initialFlag

        @JvmField
        var systemTrackType = 0

        @JvmField
        var trackTypeBinary = ""

        /**
         * Same array object as trackTypes, so an element changed through it changes every mask
         * computed here.
         */
        @JvmField
        val trackTypeArray = trackTypes

        /**
         * Not cached: the settings are read again on every call.
         */
        fun readSystemTrackType(): Int = getSystemTrackTypeDecimal()

        fun getEnabledTypes(): Int = getUserTrackTypeDecimal()

        /** The bits the user switches in the app; the system's bits count only outside them. */
        fun getDisabledTypes(): Int {
            // With the current table this returns 1.
            var mask = 0
            trackTypes.forEach {
                if (it.systemProperty.isEmpty()) {
                    mask = mask or it.trackType
                }
            }
            return mask
        }

        fun formatBinary(trackType: String): String {
            // Resets the digit target on every call, e.g. formatBinary("1") gives "001".
            trackFigures = trackTypes.size
            return padTrackType(trackType)
        }

        /**
         * 根据系统设置项计算各开关位的值
         * @return trackTypeDecimal
         */
        fun getSystemTrackTypeDecimal(): Int {
            // Example: if the bit-2 key is 0 in Global and the bit-4 key is absent from both
            // tables, the walk gives 0 and then 4, so the result is 4. Bit 1 is never set here.
            var trackTypeDecimal = 0
            trackTypes.forEach {
                if (it.systemProperty.isNotEmpty()) {
                    val property = getSettingsInt(it.systemProperty)

                    Logger.d(
                        TAG,
                        "getSystemTrackTypeDecimalRealTime systemProperty=[${it.systemProperty}] " +
                                "trackType=[${it.trackType}] property=[$property]"
                    )
                    // Entries merge in array order, so an out-of-range value such as 2 clears the
                    // bits gathered so far, while a later key can still set its bit again.
                    trackTypeDecimal = mergeTrackType(property, it.trackType, trackTypeDecimal)
                }
                Logger.d(
                    TAG,
                    "getSystemTrackTypeDecimalRealTime trackTypeDecimal=[$trackTypeDecimal]"
                )
            }
            Logger.d(
                TAG,
                "getSystemTrackTypeDecimalRealTime trackTypeDecimal is $trackTypeDecimal"
            )
            return trackTypeDecimal
        }

        /**
         * 返回初始值
         * 默认值是systemProperty为空的trackType集合
         */
        fun getInitTrackTypeDecimal(): Int {
            // -1 means not yet loaded. Once loaded, the value stays for the life of the process,
            // so later writes to TRACK_TYPES_USER_HAS_INIT are not seen here.
            if (userTrackTypeCache == -1) {
                var trackTypeDecimal = 0
                trackTypes.forEach {
                    if (it.systemProperty.isEmpty()) {
                        trackTypeDecimal = trackTypeDecimal or it.trackType
                    }
                }
                userTrackTypeCache = Prefs.getPreferences().getInt("TRACK_TYPES_USER_HAS_INIT", trackTypeDecimal)
            }
            return userTrackTypeCache
        }

        /**
         * 获取用户开关当前状态
         * @return trackTypeDecimal
         */
        fun getUserTrackTypeDecimal(): Int {
            var trackTypeDecimal = 0
            trackTypes.forEach {
                if (it.systemProperty.isEmpty()) {
                    trackTypeDecimal = trackTypeDecimal or it.trackType
                }
            }
            // Read fresh on each call; if the key is absent, the result is the user mask, 1 here.
            return Prefs.getPreferences().getInt("TRACK_TYPES_USER_DECIMAL", trackTypeDecimal)
        }

        /**
         * 先从Global表读取，未取到时再从System表读取
         */
        private fun getSettingsInt(key: String): Int {
            if (TextUtils.isEmpty(key)) {
                // The sentinel counts as on in mergeTrackType, so an empty key sets its bit.
                return INVALID_PROPERTY
            }
            var property = INVALID_PROPERTY
            try {
                property = Settings.Global.getInt(ContextProvider.getContext().contentResolver, key, INVALID_PROPERTY)
                // The System table is consulted only when Global yields the sentinel, which also
                // happens if -3 is actually stored in Global.
                if (property == INVALID_PROPERTY) {
                    property = Settings.System.getInt(ContextProvider.getContext().contentResolver, key, INVALID_PROPERTY)
                }
            } catch (e: Exception) {
                // On an exception the value stays -3, so the bit is treated as on.
                Logger.e(TAG, e.toString())
            }
            return property
        }

        /**
         * 未取到值或值为1时置位，值为0时清位，其他值时全部清零
         */
        private fun mergeTrackType(property: Int, trackType: Int, trackTypeDecimal: Int): Int {
            return when (property) {
                // A missing setting counts as enabled; only an explicit 0 clears the bit.
                INVALID_PROPERTY, 1 -> trackTypeDecimal or trackType
                0 -> trackTypeDecimal and trackType.inv()
                else -> 0
            }
        }
    }
}
