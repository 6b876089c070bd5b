/*
 * Answers feature questions for the app from compile-time constants, device and OS checks, a
 * stored preference, package metadata and a reflective call routed through interceptors. The two
 * private flags in this object are its only mutable state besides PHONE_NEED_HORIZONTAL.
 * setCheckMultipleEntranceAvailable feeds both loadSpeechToTextFeature and
 * checkIsPlaybackChangeEntranceWhenResume. The latter also compares against the value last stored
 * through setFlagEntranceFeatureRecord, so that record must be set before the resume comparison
 * means anything.
 */
package com.renlano.common.utils

import util.LogUtil
import util.StringBuilders
import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.MetaDataUtils
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.common.permission.PermissionUtils
import app.stitch.SummaryBridge
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import interceptor.ActionInterceptor
import ref.ObjectRef
import request.ActionRequest
import logging.Logger2
import reflect.ReflectUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object FunctionOption {
    const val IS_SUPPORT_NEW_UI_OF13 = true
    const val IS_SUPPORT_SEEKPLAY_FEATURE = true
    const val OPLUS_SPEED_FEATURE = true
    const val IS_SUPPORT_WAV_AND_AAC = true
    const val IS_SUPPORT_MIX_LAYOUT = true // 混排标识
    const val IS_SUPPORT_SAVE_TO_NOTE_MIX = true
    const val IS_SUPPORT_MIX_EXPORT_DOC = true
    const val IS_SUPPORT_EXTRACT_KEY_WORDS = false
    const val IS_SUPPORT_CONVERT_SEARCH = true // 开启全文搜索
    const val IS_SUPPORT_PHOTO_RECOMMEND = true
    /**
     * Multiple-entrance flag, false until setCheckMultipleEntranceAvailable changes it; a true
     * value turns off loadSpeechToTextFeature.
     */
    private var OPLUS_MULTIPLE_ENTRANCE_FEATURE = false
    var PHONE_NEED_HORIZONTAL = false
    /**
     * Copy of the multiple-entrance flag as recorded for the current playback screen, compared
     * with the live flag on resume.
     */
    private var FLAG_ENTRANCE_FEATURE_RECORD = false

    @JvmStatic
    fun hasSupportXunFei(): Boolean {
        // Both parts must hold: the device check and a convert service plan code of exactly 3.
        return OS12FeatureUtil.isFindX4()
                && ConvertDbUtil.getConvertServicePlanCode() == 3
    }

    @JvmStatic
    fun isSupportEllaTia(): Boolean {
        return OS12FeatureUtil.isSuperSoundRecorderEpicEffective()
    }

    @JvmStatic
    fun isSupportEllaTiaRecommend(): Boolean {
        // Reads the app's default-named preference file. A stored false returns early, while a
        // missing key counts as enabled because the default is true.
        BaseApplication.getAppContext().getSharedPreferences(BaseApplication.getAppContext().packageName + "_preferences", Context.MODE_PRIVATE).also {
            if (!it.getBoolean("pref_setting_record_picture_recommendation", true)) {
                return false
            }
        }
        // On Android T and later the preference alone is not enough and the read-images permission
        // is also needed; earlier versions skip that check.
        return if (BaseUtil.isAndroidTOrLater()) {
            PermissionUtils.hasReadImagesPermission()
        } else true
    }

    @JvmStatic
    fun isSupportTripartiteAudioMonitor(): Boolean {
        // The third-app record gate is checked first and logs why it failed.
        if (!FeatureOption.isHasSupportThirdAppRecord()) {
            DebugUtil.d("RecordModeUtil", "third app record feature not support")
            return false
        }

        // Otherwise all three must hold: not an export build, either the brand check or OS 14 or
        // later, and the monitoring package installed.
        return (!BaseUtil.isEXP()) &&
                (BaseUtil.isRealme() || OS12FeatureUtil.isColorOS14OrLater())
                && AppUtil.isAppInstalled("com.oplus.audiomonitor")
    }

    @JvmStatic
    fun isThirdRecordSummaryAvailable(): Boolean {
        val appContext = BaseApplication.getAppContext()
        // When the bridge is disabled the answer is false and no request is built.
        val isAvailable = if (SummaryBridge.isEnabled) {
            val request = ActionRequest.Builder("SummaryAction", "isSupportThirdRecordSummary")
                .param(appContext)
                .build()
            val componentClass = ClassRegistry.get(request.componentName)
            val result = ObjectRef<Boolean>()
            // Global defaults are appended after the request's own interceptors, so request-level
            // ones get the first chance, and any stops at the first interceptor that returns true.
            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            // an interceptor may answer the action itself, then no reflective call is made
            val intercepted = (request.interceptors + globalInterceptors).any { it.intercept(request, result) }
            if (!intercepted) {
                // Looks up the action method by name on the registered component class; a missing
                // method is only logged and leaves the result unset.
                val method = ReflectUtil.findMethod(componentClass, request.actionName)
                if (method == null) {
                    LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // Static methods are invoked with a null receiver; instance methods need a
                    // registered component instance, and a null one is logged instead of invoked.
                    val instance = if (isStatic) null else ComponentInstances.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        Logger2.warnInstanceNull()
                    } else {
                        try {
                            val params = request.params
                            // Parameters are spread as varargs when present; here the request
                            // carries only the app context.
                            val ret = if (params != null) {
                                method.invoke(instance, *params)
                            } else {
                                method.invoke(instance)
                            }
                            // Only a Boolean return is taken; any other return type leaves the
                            // result unset.
                            if (ret is Boolean) {
                                result.value = ret
                            }
                        } catch (e: IllegalAccessException) {
                            Logger2.logError("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.logError("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.logError("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // An unset result from any path above becomes false: no method, no instance, an
            // exception or a non-Boolean return.
            result.value ?: false
        } else {
            false
        }

        if (!isAvailable) {
            DebugUtil.w("FeatureOption", "isThirdRecordSummaryAvailable false by not support")
            return false
        }
        return true
    }

    @JvmStatic
    fun isThirdRecordSupportSummary(): Boolean {
        // Reads a boolean metadata key from the monitoring package; a false value is logged and
        // returned as false.
        val isSupportSummary = BaseApplication.getAppContext().let {
            MetaDataUtils.getMetaDataBoolean(it, "com.oplus.audiomonitor", "third_call_summary_support")
        }

        if (!isSupportSummary) {
            DebugUtil.w("FeatureOption", "isSupportThirdRecordSummary false by metaData")
            return false
        }
        return true
    }

    /**
     * 检查多模态开通情况
     */
    @JvmStatic
    fun loadSpeechToTextFeature(): Boolean {
        val isLightOS = BaseUtil.isLightOS()
        // Enabled only when this is not an export version, the multiple-entrance flag is false and
        // the OS is not the light variant; after setCheckMultipleEntranceAvailable(true) it
        // returns false.
        val enableMultiFeature = !FeatureOption.OPLUS_VERSION_EXP
                && !OPLUS_MULTIPLE_ENTRANCE_FEATURE
                && !isLightOS
        DebugUtil.i("FeatureOption", "loadSpeechToTextFeature: $enableMultiFeature")
        return enableMultiFeature
    }

    @JvmStatic
    fun putSupportEllaTiaRecommend(isSupport: Boolean) {
        // Writes the same file and key that isSupportEllaTiaRecommend reads.
        val sp = BaseApplication.getAppContext().getSharedPreferences(BaseApplication.getAppContext().packageName + "_preferences", Context.MODE_PRIVATE)
        // apply() updates the in-memory value at once, so a following isSupportEllaTiaRecommend
        // call already sees it; the disk write happens later.
        sp?.edit()?.putBoolean("pref_setting_record_picture_recommendation", isSupport)?.apply()
    }

    @JvmStatic
    fun isSupportSellMode(): Boolean {
        // Requires both the sell-mode feature and the fold feature.
        return FeatureOption.isHasSellMode() && FeatureOption.getIsFoldFeature()
    }

    @JvmStatic
    fun setCheckMultipleEntranceAvailable(isSupport: Boolean) {
        OPLUS_MULTIPLE_ENTRANCE_FEATURE = isSupport
    }

    /**
     * playback 退出  对比 当前 播放界面的 FLAG
     */
    @JvmStatic
    fun checkIsPlaybackChangeEntranceWhenResume(): Boolean {
        // True when the recorded flag differs from the live one. A recorded false with the live
        // flag later set true gives true, while both false gives false.
        return FLAG_ENTRANCE_FEATURE_RECORD != OPLUS_MULTIPLE_ENTRANCE_FEATURE
    }

    /**
     * 记录 当前 playback 的 FLAG
     */
    @JvmStatic
    fun setFlagEntranceFeatureRecord(flag: Boolean) {
        FLAG_ENTRANCE_FEATURE_RECORD = flag
    }

    @JvmStatic
    fun getFlagEntranceFeatureRecord(): Boolean {
        return FLAG_ENTRANCE_FEATURE_RECORD
    }

}
