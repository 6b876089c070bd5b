/*
 * Collects device build properties, system language, app version and name, device id and brand
 * once, when the object is first used.
 */
package com.renlano.convertservice.okhttphelper

import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.LanguageUtil
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.base.utils.OpenIdUtils
import storage.RecorderFlavor

object HeaderHelper {
    val model = if (OS12FeatureUtil.isFindX4()) "Find" else BaseUtil.getConfigFromSystem("ro.product.name")
    val otaVersion = BaseUtil.getConfigFromSystem("ro.build.version.ota")
    val romVersion = BaseUtil.getConfigFromSystem("ro.build.display.id")
    val colorOSVersion = BaseUtil.getConfigFromSystem("ro.build.version.opporom")
    val androidVersion = BaseUtil.getConfigFromSystem("ro.build.version.release")
    val uRegion = BaseUtil.getConfigFromSystem("persist.sys.oppo.region")
    val uLang = LanguageUtil.getCurrentLanguageFromSystem()
    val clientVersionCode = AppUtil.getAppVersion()
    val clientPackage: String = AppUtil.getAppName() ?: ""
    val duid: String = OpenIdUtils.INSTANCE.duid
    /**
     * serverPlanCode1 is a getter with no backing field, so reading it here during initialisation
     * already gives 3, even though it is declared below.
     */
    val serverPlanCode = serverPlanCode1
    /**
     * Holds the lowercased variant, or an empty string when the variant is null.
     */
    val brand: String = RecorderFlavor.getInstance().variant?.toLowerCase() ?: ""

    val serverPlanCode1: Int
        get() = 3
}
