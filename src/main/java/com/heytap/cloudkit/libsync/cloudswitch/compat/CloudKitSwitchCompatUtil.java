/*
 * Gates reads, writes and observer registration of album second switches behind login, region, OS
 * version and cloud app checks. When the new cache has nothing, or the device is not supported, it
 * falls back to legacy readers supplied through two static hooks. Switch values live in
 * CloudSwitchCacheDataSource, and isSupportSwitch decides whether that cache may be used. Writes
 * store a timestamped CloudSwitchState and, by default, report it through
 * CloudSwitchReportManager. The query and set methods are static synchronized, so they run one at
 * a time across the class.
 */
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudAlbumSecondSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudKitSwitch;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSecondSwitchesResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;

import app.cloud.CloudKitLog;

import app.interceptor.BrowseReceiver;

import config.CloudSdkSettings;

import cloud.melberio.CloudAccountManager;

/**
 * 云端开关的兼容工具类，兼容老版本的二级开关能力。
 */
public class CloudKitSwitchCompatUtil {
    private static final String TAG = "CloudAppUtil";
    /**
     * Meta-data key read from the cloud app's manifest in isSupportCloudVersion; only a value of 1
     * marks a version that supports the switches.
     */
    private static final String CLOUD_METADATA_NAME = "com.heytap.cloudapp";

    //用于查询原有老开关
    private static ICloudOldSwitchCompat cloudOldSwitchCompat;

    //用于查询老版本的相册二级开关
    private static IOldSecondAlbumSwitchCompat cloudOldSecondAlbumSwitchCompat;

    /**
     * Both hooks stay null until set. While cloudOldSwitchCompat is null, a supported region and
     * OS are enough for isSupportSwitch to succeed.
     */
    public static synchronized ICloudOldSwitchCompat getCloudOldSwitchCompat() {
        return cloudOldSwitchCompat;
    }

    public static synchronized IOldSecondAlbumSwitchCompat getOldSecondAlbumSwitchCompat() {
        return cloudOldSecondAlbumSwitchCompat;
    }

    /**
     * The hook setters share the class lock with the query and set methods, so a hook cannot be
     * swapped in the middle of getAlbumSecondSwitchCompat or setAlbumSecondSwitches.
     */
    public static synchronized void setCloudOldSwitchCompat(ICloudOldSwitchCompat cloudOldSwitchCompat) {
        CloudKitSwitchCompatUtil.cloudOldSwitchCompat = cloudOldSwitchCompat;
    }

    public static synchronized void setOldSecondAlbumSwitchCompat(IOldSecondAlbumSwitchCompat cloudOldSecondAlbumSwitchCompat) {
        CloudKitSwitchCompatUtil.cloudOldSecondAlbumSwitchCompat = cloudOldSecondAlbumSwitchCompat;
    }

    private CloudKitSwitchCompatUtil() {
        //云同步开关工具类
    }

    /**
     * 查询相册二级开关是否打开,自带 兼容老版本、账号登录、OS版本、认制版本、账号enable等通过能力判断。
     *
     * @param switchName {@link AlbumSecondSwitchName} 相册二级开关指定名。
     * @return GetSecondSwitchesResult 二级开关状态查询结果。
     */
    public static synchronized GetSecondSwitchesResult getAlbumSecondSwitchCompat(final AlbumSecondSwitchName switchName) {
        // When not logged in, the result is always a not-login error with the CLOSE state, before
        // any support check runs.
        if (!CloudAccountManager.Holder.INSTANCE.isLogin()) {
            CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches not login");
            return new GetSecondSwitchesResult(CloudKitError.createNotLoginError(), SwitchState.CLOSE.state);
        }
        Context context = CloudSdkSettings.appContext;
        CloudKitError switchSupportError = isSupportSwitch(context);
        if (switchSupportError.isSuccess()) {
            GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, switchName.secondSwitchName);
            if (getSwitchCacheResult.isSuccess) {
                CloudKitSwitch cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
                CloudSwitchLogger.i(TAG, "getAlbumSecondSwitches success switchName:" + switchName + ", " + cloudSwitchState);
                // A cached entry wins: its stored integer is returned as is, with no legacy
                // lookup.
                if (cloudSwitchState != null) {
                    return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, cloudSwitchState.getSwitchState());
                } else {
                    //云端没开启状态，查询原有老开关
                    if (getOldSecondAlbumSwitchCompat() != null) {
                        int oldSwitchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context, switchName);
                        CloudKitLog.info(TAG, "getOldSecondAlbumSwitch switchName:" + switchName + " switchState:" + oldSwitchState);
                        // A legacy value below SwitchState.CLOSE.state counts as no usable value
                        // and falls through to CLOSE. A value equal to CLOSE.state or higher is
                        // returned with NO_ERROR and is not reported.
                        if (oldSwitchState >= SwitchState.CLOSE.state) {
                            //仅仅是兼容其他APP开关起效时，不上报
                            return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, oldSwitchState);
                        }
                    }
                    return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, SwitchState.CLOSE.state);
                }
            } else {
                CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches switchName:" + switchName + " fail");
                // A failed cache read returns GET_SECOND_SWITCH_FAIL, formatted with the cache's
                // message, together with CLOSE.
                return new GetSecondSwitchesResult(CloudKitError.createByFormat(CloudKitError.GET_SECOND_SWITCH_FAIL, getSwitchCacheResult.errorMsg), SwitchState.CLOSE.state);
            }
        } else {
            // Only a support error carrying the SWITCH_NOT_SUPPORT business code may use the
            // legacy reader. Region or disabled-app errors go straight to the return below, which
            // carries the support error and CLOSE.
            if (switchSupportError.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode() && getOldSecondAlbumSwitchCompat() != null) {
                int oldSwitchState = getOldSecondAlbumSwitchCompat().getOldSwitchState(context, switchName);
                CloudKitLog.info(TAG, "getOldSecondAlbumSwitch try getOldSwitchState switchName:" + switchName + " switchState:" + oldSwitchState);
                if (oldSwitchState >= SwitchState.CLOSE.state) {
                    //仅仅是兼容其他APP开关起效时，不上报
                    return new GetSecondSwitchesResult(CloudKitError.NO_ERROR, oldSwitchState);
                }
            }
            CloudSwitchLogger.e(TAG, "getAlbumSecondSwitches error switchName:" + switchName + ",  " + switchSupportError);
            return new GetSecondSwitchesResult(switchSupportError, SwitchState.CLOSE.state);
        }
    }

    /**
     * 设置相册二级开关是否打开，自带 账号登录、OS版本、认制版本判断，默认有进行上报。
     *
     * @param switchState 二级开关指定名和需要设置的指定状态值。
     * @return CloudKitError 设置结果。
     */
    public static synchronized CloudKitError setAlbumSecondSwitches(CloudKitSwitch switchState) {
        // Delegates with isReport true, so every successful change made through this overload is
        // reported.
        return setAlbumSecondSwitches(switchState, true);
    }

    /**
     * 设置相册二级开关是否打开，自带 账号登录、OS版本、认制版本判断，可控制是否进行上报。
     *
     * @param switchState 二级开关指定名和需要设置的指定状态值。
     * @param isReport    true: 需要上报。反之则不上报
     * @return CloudKitError 设置结果。
     */
    public static synchronized CloudKitError setAlbumSecondSwitches(CloudKitSwitch switchState, boolean isReport) {
        if (!CloudAccountManager.Holder.INSTANCE.isLogin()) {
            CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches fail not login " + switchState);
            return CloudKitError.createNotLoginError();
        }
        // Checks run in order: login, then a non-empty name, then membership in
        // AlbumSecondSwitchName, then device support. The first failure is returned.
        if (switchState == null || TextUtils.isEmpty(switchState.getSwitchName())) {
            return CloudKitError.SET_SECOND_SWITCH_PRAM_FAIL;
        }

        if (!AlbumSecondSwitchName.isAlbumSecondSwitch(switchState.getSwitchName())) {
            return CloudKitError.createByFormat(CloudKitError.SET_SECOND_SWITCH_NOT_SUPPORT_FAIL, switchState.getSwitchName());
        }
        Context context = CloudSdkSettings.appContext;
        CloudKitError switchSupportError = isSupportSwitch(context);
        if (switchSupportError.isSuccess()) {
            GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, switchState.getSwitchName());
            // Only cloudSwitchState is examined here, not isSuccess. For example, a cached state
            // of 1 and a requested state of 1 return success without a write or a report.
            if (getSwitchCacheResult.cloudSwitchState != null && getSwitchCacheResult.cloudSwitchState.getSwitchState() == switchState.getSwitchState()) {
                //重复设置，不需要上报
                CloudSwitchLogger.w(TAG, "setAlbumSecondSwitches duplication preSwitchCache:" + getSwitchCacheResult.cloudSwitchState + ", ignore switchState:" + switchState.getSwitchState());
                return CloudKitError.createSuccess("no need set, duplication state");
            }
            // The new entry keeps CloudSwitchState's default source, so observers that receive it
            // see isNotifyByCloudKitSDK as true.
            CloudSwitchState setSwitchState = new CloudSwitchState();
            setSwitchState.setSwitchName(switchState.getSwitchName());
            setSwitchState.setSwitchState(switchState.getSwitchState());
            setSwitchState.setSwitchUpdateTime(BrowseReceiver.getCurrentTime());
            boolean isSetSwitchSuccess = CloudSwitchCacheDataSource.setSwitch(context, setSwitchState);
            if (isSetSwitchSuccess) {
                CloudSwitchLogger.i(TAG, "setAlbumSecondSwitches success " + setSwitchState + ", isReport:" + isReport);
                // Reporting happens only after the cache write succeeds; a failed write returns
                // SET_SECOND_SWITCH_FAIL without reporting.
                if (isReport) {
                    CloudSwitchReportManager.getInstance().report(setSwitchState);
                }
                return CloudKitError.NO_ERROR;
            } else {
                CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches fail " + setSwitchState);
                return CloudKitError.SET_SECOND_SWITCH_FAIL;
            }
        } else {
            CloudSwitchLogger.e(TAG, "setAlbumSecondSwitches error  " + switchSupportError + ", " + switchState);
        }
        // Reached only when the support check failed, and returns that error unchanged.
        return switchSupportError;
    }

    /**
     * 查询云SDK是否支持当前云开关查询或者设置。
     *
     * @param context :
     * @return CloudKitError 返回CloudKitError.isSuccess()==true时支持，反之不支持。
     */
    public static CloudKitError isSupportSwitch(Context context) {
        // Region is checked first, so an unsupported region outranks every other failure,
        // including a disabled cloud app.
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudSdkSettings.cloudConfig)) {
            CloudSwitchLogger.e(TAG, "isSupportSwitch failed region not support");
            return CloudKitError.SWITCH_REGION_NOT_SUPPORT_FAIL;
        }
        CloudKitError switchSupportError = isSupportOSVersion();
        if (switchSupportError.isSuccess()) {
            // Without a legacy switch hook, a supported region and OS are enough, and the cloud
            // app is not inspected.
            if (cloudOldSwitchCompat == null) {
                CloudKitLog.info(TAG, "isSupportSwitch success cloudOldSwitchCompat is null");
                return CloudKitError.NO_ERROR;
            } else if (CloudDeviceInfoUtil.isCloudAppInstall(context)) {
                switchSupportError = isSupportCloudVersion(context);
                if (switchSupportError.isSuccess()) {
                    return switchSupportError;
                }
                if (CloudDeviceInfoUtil.isCloudAppDisEnable(context)) {
                    CloudKitLog.error(TAG, "isSupportSwitch failed 2 " + CloudKitError.SWITCH_CLOUD_DISABLE_FAIL.getErrorMsg());
                    return CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
                }
            } else {
                // A device without the cloud app counts as supported.
                CloudKitLog.error(TAG, "isSupportSwitch success  CloudApp is not installed");
                return CloudKitError.NO_ERROR;
            }
        } else {
            // On an unsupported OS, a disabled cloud app takes precedence; otherwise the OS error
            // is returned. For example, on API 29 with the app enabled the result is
            // SWITCH_NOT_SUPPORT_FAIL.
            if (CloudDeviceInfoUtil.isCloudAppDisEnable(context)) {
                CloudKitLog.error(TAG, "isSupportSwitch failed " + CloudKitError.SWITCH_CLOUD_DISABLE_FAIL.getErrorMsg());
                return CloudKitError.SWITCH_CLOUD_DISABLE_FAIL;
            }
        }
        return switchSupportError;
    }

    /**
     * 查询当前OS是否支持云开关查询或者设置。
     *
     * @return CloudKitError 返回CloudKitError.isSuccess()==true时支持，反之不支持。
     */
    public static CloudKitError isSupportOSVersion() {
        // Q is API level 29, so API 29 and below are rejected and API 30 and above pass.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return CloudKitError.createByFormat(CloudKitError.SWITCH_NOT_SUPPORT_FAIL, "OS " + Build.VERSION.SDK_INT + " <= Q");
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 查询当前APP是否支持云开关查询或者设置。
     *
     * @param context 上下文
     * @return CloudKitError 返回CloudKitError.isSuccess()==true时支持，反之不支持。
     */
    public static CloudKitError isSupportCloudVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.heytap.cloud", PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data at all is treated as supporting the switches.
            if (metaData == null) {
                CloudSwitchLogger.e(TAG, "isSupportCloudVersion metaData is null");
                return CloudKitError.NO_ERROR;
            }
            // Bundle.getInt returns 0 for a missing key, so meta-data without this entry fails as
            // an old version; only the exact value 1 passes.
            int cloudMetaDataValue = metaData.getInt(CLOUD_METADATA_NAME);
            if (cloudMetaDataValue == 1) {
                return CloudKitError.NO_ERROR;
            } else {
                CloudSwitchLogger.w(TAG, "isSupportCloudVersion false cloudMetaDataValue:" + cloudMetaDataValue);
                return CloudKitError.createByFormat(CloudKitError.SWITCH_NOT_SUPPORT_FAIL, "cloudApp is old version");
            }
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "getPackageManager.getPackageInfo exception");
            return CloudKitError.createByFormat(CloudKitError.SWITCH_GET_VERSION_FAIL, e.getMessage());
        }
    }

    /**
     * 注册二级开关的监听回调。
     *
     * @param context  上下文
     * @param callBack 注册的进行回调的监听。
     */
    public static void registerAlbumSecondSwitchObserver(Context context, AlbumSecondSwitchName switchName, CloudAlbumSecondSwitchObserver callBack) {
        // Registration is skipped, with only a log, when the device is not supported, so the
        // callback then gets no change notifications.
        CloudKitError switchSupportError = isSupportSwitch(context);
        if (switchSupportError.isSuccess()) {
            CloudSwitchCacheDataSource.registerSwitchObserver(context, switchName.secondSwitchName, callBack);
        } else {
            CloudSwitchLogger.e(TAG, "registerAlbumSecondSwitchObserver fail switchName:" + switchName + " , because not support " + switchSupportError);
        }
    }

    /**
     * 注销二级开关的监听回调。
     *
     * @param context  上下文
     * @param callBack 注销的监听。
     */
    public static void unRegisterAlbumSecondSwitchObserver(Context context, CloudAlbumSecondSwitchObserver callBack) {
        // Runs the same support check, so the data source's unregister is reached only when
        // isSupportSwitch succeeds at the time of this call.
        CloudKitError switchSupportError = isSupportSwitch(context);
        if (switchSupportError.isSuccess()) {
            CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, callBack);
        } else {
            CloudSwitchLogger.e(TAG, "unRegisterAlbumSecondSwitchObserver fail , because not support " + switchSupportError);
        }
    }

    /**
     * 创建相册二级开关实体对象。
     *
     * @param switchName  {@link AlbumSecondSwitchName} 相册二级开关指定名。
     * @param switchState {@link SwitchState} 相册二级开关状态。
     * @return {@link CloudKitSwitch} 相册二级开关实体。
     */
    public static CloudKitSwitch createAlbumSecondSwitch(AlbumSecondSwitchName switchName, SwitchState switchState) {
        // Pairs the enum's cache name with the state's integer, ready to pass to
        // setAlbumSecondSwitches.
        return new CloudKitSwitch(switchName.secondSwitchName, switchState.state);
    }

}
