/*
 * Detects device and build capabilities for the recorder and caches them in static flags.
 * loadOptions must run once with a non-null context before the plain getters are used, because
 * those getters only return the cached fields and read false until then. Most probes go through
 * hasFeature (a feature content provider on Android R and later, PackageManager on older
 * releases), through OSDKCompatUtils lookups, or through system properties and Settings.
 * Third-party recording, telephony and taskbar support are instead computed on first call and kept
 * in a nullable Boolean, where null means not yet computed.
 */
package com.renlano.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.renlano.base.BaseApplication;

import storage.RecorderFlavor;

import kotlin.text.StringsKt;

/**
 * this is the class for feature option.
 * 
 */
public class FeatureOption {
    public static final String TAG = "FeatureOption";
    public static final String LIGHT_OS_FEATURE_ONEPLUS = "oplus.software.product.oh_light";
    public static final String LIGHT_OS_FEATURE_OPLUS = "oppo.sys.light.func";
    public static final String NO_DISPALY_RECORD_FEATURE_NAME_Q = "oppo.phone.nodisplayrecord";
    public static final String SETTING_FEATURE_Q= "oppo.newsoundrecorder.setting";
    public static final String CONFLICT_FEATURE_Q = "oppo.multimedia.record.conflict";
    public static final String FEATURE_SALE_MODE_Q = "oppo.specialversion.exp.sellmode";
    public static final String NO_DISPALY_RECORD_FEATURE_NAME_R = "com.oplus.soundrecorder.no_display_record";
    public static final String PROPERTY_LIGHT_OS = "ro.oplus.lightos";
    public static final String SETTING_FEATURE_R = "com.oplus.soundrecorder.setting";
    public static final String FEATURE_SALE_MODE_R = "oplus.software.pms_sellmode";
    public static final String FEATURE_TABLET = "oplus.hardware.type.tablet";
    public static final String FEATURE_FOLD = "oplus.hardware.type.fold";
    /**
     * Export-edition flag set by loadOptions; isOPExt reads it, so it must be assigned before any
     * probe that calls isOPExt.
     */
    public static boolean OPLUS_VERSION_EXP;
    public static boolean OPLUS_NEW_SOUND_RECORDER_SETTING;
    public static boolean OPLUS_MULTIMEDIA_RECORD_CONFLICT;
    public static boolean OPLUS_PHONE_NODISPLAYRECORD;
    public static boolean OPLUS_SYSTEM_LIGHT_0S_FUNCTION;
    public static boolean IS_PAD;
    public static boolean OS12_1_0_FEATURE;
    private static boolean IS_FOLD_FEATURE;
    private static boolean HAS_ONEPLUS_COMPANY_FEATURE;
    public static final String FEATURE_ONE_PLUS_COMPANY_THEME_SUPPORT = "oplus.companyname.not.support";
    private static boolean HAS_SUPPORT_DRAGONFLY;
    public static final String OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED =
            "oplus.software.fold_remap_display_disabled";
    private static boolean HAS_SELL_MODE;
    private static final String DISABLE_SYSTEM_SEEDING_FEATURE = "com.oplus.systemui.disable_system_seeding";
    private static boolean DISABLE_SYSTEM_SEEDING;
    private static final String ENABLE_FLUID_ENTRY_FEATURE = "oplus.software.support_fluid_entry";
    private static final String ENABLE_REPEAT_FLUID_ENTRY_FEATURE_CARD =
            "oplus.software.fluid_replace_ntf";
    private static boolean ENABLE_FLUID_ENTRY;
    private static boolean ENABLE_FLUID_ENTRY_CARD_REPEAT;
    private static final String FEATURE_FOR_THIRD_RECORD_SUPPORT =
            "ro.oplus.audio.voip_record_white_app_support";
    private static final String NAME_THIRD_RECORD_CLOUD_CONTROL =
            "is_open_third_summary";
    /**
     * Setting value that means enabled; it is also the default, so a missing setting counts as on.
     */
    private static final int THIRD_RECORD_CLOUD_CONTROL_ON = 1;
    /**
     * Null until isHasSupportThirdAppRecord first runs; after that the cached answer is returned
     * and later setting changes are not read.
     */
    private static Boolean HAS_SUPPORT_THIRD_APP_RECORD = null;

    /**
     * Null means telephony has not been probed yet; only a successful probe fills it, so a failed
     * or null-context call is retried next time.
     */
    private static Boolean HAS_TELE_PHONY_FEATURE = null;

    public static final int CHILDREN_MODE_OFF = 0;
    public static final int CHILDREN_MODE_ON = 1;
    public static final String SETTING_CHILDREN_MODE = "children_mode_on";
    public static final boolean IS_SUPPORT_HOVER_MODE = true;

    private static final String FEATURE_TASKBAR_ENABLE = "com.android.launcher.TASKBAR_ENABLE";
    /**
     * Cached taskbar result, filled on the first isTaskBarEnable call even when that call yields
     * false.
     */
    private static Boolean IS_TASKBAR_ENABLE = null;

    public static final String SETTING_RECORD_PICTURE_RECOMMENDATION = "pref_setting_record_picture_recommendation";

    /**
     * load the feature option.
     * 
     * @param context
     *            context
     */
    public static void loadOptions(Context context) {
        DebugUtil.v(TAG, "loadOptions， context null is " + (context == null));
        // With a null context every flag keeps its previous value, which is false if loadOptions
        // never got past this check.
        if (context == null) {
            return;
        }
        String edition = RecorderFlavor.getInstance().edition;
        // Any edition other than null or "domestic" (case ignored) counts as export; e.g. "export"
        // gives true and "DOMESTIC" gives false. This runs first because hasLightFeature, called
        // below, reads the flag through isOPExt.
        OPLUS_VERSION_EXP = (edition == null || StringsKt.equals(edition, "domestic", true)) ? false
                : true;
        OPLUS_NEW_SOUND_RECORDER_SETTING = hasSettingFeature(context);
        OPLUS_MULTIMEDIA_RECORD_CONFLICT = hasConflictFeature(context);
        OPLUS_PHONE_NODISPLAYRECORD = hasNoDisPlayRecorderFeature(context);
        OPLUS_SYSTEM_LIGHT_0S_FUNCTION = hasLightFeature(context);
        IS_PAD = OSDKCompatUtils.getFeatureOldCompat(FeatureOption.FEATURE_TABLET, false);
        OS12_1_0_FEATURE = OS12FeatureUtil.isFindX4AndNotConfidential();
        IS_FOLD_FEATURE = OSDKCompatUtils.getFeatureOldCompat(FEATURE_FOLD, false);
        HAS_ONEPLUS_COMPANY_FEATURE = hasOnePlusCompanyFeature(context);
        HAS_SUPPORT_DRAGONFLY = hasSupportDragonfly();
        HAS_SELL_MODE = hasSellMode();
        // Both name arguments are the same key, so on releases before R hasFeature checks that one
        // key through PackageManager.
        DISABLE_SYSTEM_SEEDING =
                hasFeature(context, DISABLE_SYSTEM_SEEDING_FEATURE, DISABLE_SYSTEM_SEEDING_FEATURE);
        ENABLE_FLUID_ENTRY = OSDKCompatUtils.getFeatureOldCompat(ENABLE_FLUID_ENTRY_FEATURE, false);
        ENABLE_FLUID_ENTRY_CARD_REPEAT =
                OSDKCompatUtils.getFeatureOldCompat(ENABLE_REPEAT_FLUID_ENTRY_FEATURE_CARD, false);
        DebugUtil.d(TAG, "OS12_1_0_FEATURE : " + OS12_1_0_FEATURE + ";ENABLE_FLUID_ENTRY_CARD_REPEAT = "
                + ENABLE_FLUID_ENTRY_CARD_REPEAT + ";ENABLE_FLUID_ENTRY = " + ENABLE_FLUID_ENTRY
                        +  ";IS_FOLD_FEATURE=" + IS_FOLD_FEATURE);
    }

    public static boolean getHasOnePlusCompanyFeature() {
        return HAS_ONEPLUS_COMPANY_FEATURE;
    }

    /**
     * hasSettingFeature
     * 
     * @param context
     *            context
     * @return return
     */
    public static boolean hasSettingFeature(Context context) {
        return hasFeature(context, SETTING_FEATURE_R, SETTING_FEATURE_Q);
    }

    /**
     * hasConflictFeature
     * 
     * @param context
     *            context
     * @return return
     */
    public static boolean hasConflictFeature(Context context) {
        // From Android Q on, the conflict feature is reported as absent without any lookup; only
        // older releases query it.
        if (BaseUtil.isAndroidQOrLater()) {
            return false;
        }
        return hasFeature(context, CONFLICT_FEATURE_Q, CONFLICT_FEATURE_Q);
    }

    /**
     * hasNoDisPlayRecorderFeature
     * 
     * @param context
     *            context
     * @return return
     */
    public static boolean hasNoDisPlayRecorderFeature(Context context) {
        return hasFeature(context, NO_DISPALY_RECORD_FEATURE_NAME_R,
                NO_DISPALY_RECORD_FEATURE_NAME_Q);
    }

    /**
     * hasLightFeature
     * 
     * @param context
     *            context
     * @return return
     */
    public static boolean hasLightFeature(Context context) {
        // Either source is enough: the system feature or, on R and later, the light-OS system
        // property.
        return hasLightOsFeature(context) || hasLightProperty();
    }

    /**
     * hasLightOSFeature
     * 
     * @param context
     *            context
     * @return return
     */
    public static boolean hasLightOsFeature(Context context) {
        try {
            boolean result;
            // Export builds of the isOPExt flavor read a different key through OSDKCompatUtils;
            // all other builds ask PackageManager for the system feature.
            if (isOPExt()) {
                result = OSDKCompatUtils.getFeatureConfig(LIGHT_OS_FEATURE_ONEPLUS, false);
            }else{
                result = context.getPackageManager().hasSystemFeature(LIGHT_OS_FEATURE_OPLUS);
            }

            return result;
        } catch (Exception e) {
            DebugUtil.e(TAG, "hasLightOsFeature, error: " + e);
        }
        return false;
    }

    /**
     * hasLightProperty
     * 
     * @return return
     */
    public static boolean hasLightProperty() {
        if (BaseUtil.isAndroidROrLater()) {
            // The property must read "true" ignoring case; an unset property or any other value
            // gives false.
            return "true".equalsIgnoreCase(OSDKCompatUtils.getFeatureProperty(PROPERTY_LIGHT_OS));
        }
        return false;
    }

    /**
     * hasFeature
     * 
     * @param context
     *            context
     * @param featureNameR
     *            featureNameR
     * @param featureNameQ
     *            featureNameQ
     * @return convert result
     */
    private static boolean hasFeature(Context context, String featureNameR, String featureNameQ) {
        if (context == null) {
            DebugUtil.i(TAG, "hasFeature input context is null");
            return false;
        }

        boolean result = false;
        // On R and later the answer comes from the app-feature content provider: the feature is
        // present when a query with featurename equal to featureNameR returns at least one row.
        if (BaseUtil.isAndroidROrLater()) {
            Uri uri = AppFeatureProviderUtils.CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(uri, null,
                    "featurename=?", new String[] { featureNameR }, null);

            // A null cursor or an empty result leaves the result false; when a cursor exists it is
            // closed in both cases.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Before R the Q-era name is checked, unless it is empty or equal to the R name, in
            // which case the R name goes to PackageManager.
            if (TextUtils.isEmpty(featureNameQ) || featureNameR.equalsIgnoreCase(featureNameQ)) {
                result = context.getPackageManager().hasSystemFeature(featureNameR);
            } else {
                result = context.getPackageManager().hasSystemFeature(featureNameQ);
            }
        }
        DebugUtil.d(TAG,
                "hasFeature: " + "featureNameR: " + featureNameR + ", featureNameQ: " + featureNameQ
                        + ", result: " + result);
        return result;
    }

    public static boolean getSystemLightOs() {
        return OPLUS_SYSTEM_LIGHT_0S_FUNCTION;
    }

    public static boolean getIsFoldFeature() {
        return IS_FOLD_FEATURE;
    }

    /**
     * The key is chosen by release: FEATURE_SALE_MODE_R on R and later, FEATURE_SALE_MODE_Q
     * before.
     */
    public static boolean hasSellMode() {
        return OSDKCompatUtils.getFeatureOldCompat(BaseUtil.isAndroidROrLater() ?
                FEATURE_SALE_MODE_R : FEATURE_SALE_MODE_Q, false);
    }

    public static boolean hasSupportDragonfly() {
        // Read through getFeatureConfig, not getFeatureOldCompat as the fold and tablet flags are.
        boolean isSupport = OSDKCompatUtils.getFeatureConfig(OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED, false);
        DebugUtil.d(TAG, "isSupportDragonfly : " + isSupport);
        return isSupport;
    }

    public static boolean isHasSupportDragonfly() {
        return HAS_SUPPORT_DRAGONFLY;
    }

    public static boolean isHasSellMode() {
        return HAS_SELL_MODE;
    }

    public static boolean hasDisableSystemSeeding() {
        return DISABLE_SYSTEM_SEEDING;
    }

    public static boolean isEnableFluidEntry() {
        return ENABLE_FLUID_ENTRY;
    }

    public static boolean isEnableCardFluidEntry() {
        return ENABLE_FLUID_ENTRY_CARD_REPEAT;
    }

    public static boolean isHasSupportThirdAppRecord() {
        if (HAS_SUPPORT_THIRD_APP_RECORD == null) {
            // The system property must equal "true" exactly, with case mattering here unlike
            // hasLightProperty; only then is the Settings.System value read through the
            // application context.
            HAS_SUPPORT_THIRD_APP_RECORD = "true".equals(
                    OSDKCompatUtils.getFeatureProperty(FeatureOption.FEATURE_FOR_THIRD_RECORD_SUPPORT));
            if (HAS_SUPPORT_THIRD_APP_RECORD) {
                // A missing setting falls back to 1, so support stays on unless the setting holds
                // another value, e.g. 0 gives false.
                HAS_SUPPORT_THIRD_APP_RECORD =
                        Settings.System.getInt(BaseApplication.getAppContext().getContentResolver(),
                                FeatureOption.NAME_THIRD_RECORD_CLOUD_CONTROL,
                                THIRD_RECORD_CLOUD_CONTROL_ON) == THIRD_RECORD_CLOUD_CONTROL_ON;
            }
        }
        return HAS_SUPPORT_THIRD_APP_RECORD;
    }

    public static boolean supportRecordSummaryFunction() {
        return OS12FeatureUtil.isColorOS14OrLater();
    }

    /**
     * Whether this is an export build of the OnePlus flavor.
     */
    public static boolean isOPExt() {
        // Depends on OPLUS_VERSION_EXP, so before loadOptions this is always false.
        return OPLUS_VERSION_EXP && RecorderFlavor.getInstance().isOnePlus();
    }

    public static void setFoldFeature(boolean isFold){
        // Overrides the value loaded by loadOptions; a later loadOptions call replaces it again
        // with the feature lookup.
        FeatureOption.IS_FOLD_FEATURE = isFold;
    }

    public static boolean hasOnePlusCompanyFeature(Context context) {
        if (context == null) {
            DebugUtil.i(TAG, "isOnePlusCompanyFeature input context is null");
            return false;
        }

        return context.getPackageManager().hasSystemFeature(FeatureOption.FEATURE_ONE_PLUS_COMPANY_THEME_SUPPORT);
    }
    /**
    * 检查是否处于儿童模式
    * @param context
    * @return
    */
    public static boolean checkInChildrenMode(Context context) {
        // Not cached: Settings.Global is read on every call, so mode changes are seen at once.
        boolean inChildrenMode = false;
        try {
            if (context != null) {
                // An absent setting defaults to off; only the value 1 counts as children mode, and
                // any other number gives false.
                int curMode = Settings.Global.getInt(context.getContentResolver(), FeatureOption.SETTING_CHILDREN_MODE,
                        FeatureOption.CHILDREN_MODE_OFF);
                inChildrenMode =  (curMode == FeatureOption.CHILDREN_MODE_ON);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG,"checkInChildrenMode error", e);
        }
        DebugUtil.d(TAG,"checkInChildrenMode: " + inChildrenMode);
        return inChildrenMode;
    }

    /**
    * 检查手机是否有手电话功能
    * @param context
    * @return boolean
    */
    public static boolean checkHasTelePhonyFeature(Context context) {
        // A null context returns false without touching the cache, so a later call with a context
        // still probes.
        if (context == null) {
            DebugUtil.i(TAG, "checkHasTelePhonyFeature input context is null");
            return false;
        }else if (HAS_TELE_PHONY_FEATURE != null) {
            return HAS_TELE_PHONY_FEATURE.booleanValue();
        }else {
            try {
                HAS_TELE_PHONY_FEATURE = context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                return HAS_TELE_PHONY_FEATURE.booleanValue();
            }catch(Exception ex) {
                DebugUtil.w(TAG, "checkHasTelePhonyFeature error: " + ex, Boolean.valueOf(false));
                return false;
            }
        }
    }

    public static boolean isTaskBarEnable(Context context) {
        if(IS_TASKBAR_ENABLE == null) {
            // With a null context on the first call, hasFeature returns false and that false stays
            // cached for the life of the process.
            IS_TASKBAR_ENABLE = FeatureOption.hasFeature(context, FEATURE_TASKBAR_ENABLE, FEATURE_TASKBAR_ENABLE);
        }

        return IS_TASKBAR_ENABLE;
    }

}
