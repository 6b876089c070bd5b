/*
 * Builds the map of HTTP request header names and values that describe the device, OS, locale,
 * user and app version. buildHeaders reads Build fields, CloudHelper state and DeviceInfoUtil,
 * joins several values into slash-separated strings, and packs user and screen data as Base64
 * JSON. buildAllHeaders wraps it, supplies a default HeaderConfig when none is given, and adds a
 * few more entries. When CloudHelper.overseasCompatible is set, the network type and osType become
 * empty and the Ext-Mobile flag becomes "0".
 */
package app.headers;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.compat.SystemPropertyReader;
import app.device.CloudHelper;
import appinfo.AppInfo;
import config.HeaderConfig;
import deviceinfo.DeviceInfoUtil;
import display.ScreenMetrics;
import logging.Logger2;

public final class RequestHeaders {

    public static final String defaultKey = CloudHelper.xorTransformChecked("");


    /**
     * Returns a new HashMap on every call, so callers may change it freely; config is used only to
     * build X-Security.
     */
    public static Map<String, String> buildHeaders(Context context, HeaderConfig config) {
        Map<String, String> headers = new HashMap<>();
        String deviceType = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        // Concatenating with an empty string turns whatever getNetworkType returns into text.
        String netWorkType = CloudHelper.overseasCompatible ? "" : CloudHelper.getNetworkType() + "";
        String osType;
        if (CloudHelper.overseasCompatible) {
            osType = "";
        } else {
            // 厂商为空或为 unknown 时记为 "0"，品牌匹配时使用品牌名
            try {
                // A brand match wins over the "unknown" check. For example, MANUFACTURER "unknown"
                // with a brand that does not match the preferred one gives "0". toLowerCase uses
                // the default locale. A null BRAND throws in toLowerCase and falls through to "0"
                // in the catch block.
                osType = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(osType)) {
                    String brand = Build.BRAND;
                    if (brand.toLowerCase().equals(CloudHelper.getPreferredBrand())) {
                        osType = brand;
                    } else if (osType.equalsIgnoreCase("unknown")) {
                        osType = "0";
                    }
                } else {
                    osType = "0";
                }
            } catch (Exception e) {
                Logger2.error("UCDeviceInfoUtil", e);
                osType = "0";
            }
        }
        String color = CloudHelper.getOsVersionName();

        String oper = DeviceInfoUtil.getOperatorName(context);
        // Seven fields joined by "/" with a trailing slash, in a fixed order. A null value shows
        // up as the text "null".
        headers.put("Ext-System", deviceType + "/" + systemVersion + "/" + netWorkType +
                "/" + osType + "/" + color + "/" + oper + "/" +
                AppInfo.getVersionInfo(context, context.getPackageName()) + "/");

        StringBuffer buffer = new StringBuffer();
        buffer.append("");
        buffer.append("/");
        buffer.append("");
        buffer.append("/");
        buffer.append("");
        buffer.append("/");
        // The fourth field is "0" in overseas mode and "1" otherwise; the last field is the ROM
        // id, which is also sent as X-Client-Country.
        buffer.append(CloudHelper.overseasCompatible ? "0" : "1").append("/");
        buffer.append(DeviceInfoUtil.getRomId());
        headers.put("Ext-Mobile", buffer.toString());
        headers.put("accept-language", DeviceInfoUtil.getLanguageTag());
        headers.put("", "true");

        headers.put("X-Client-package", context.getPackageName());
        headers.put("X-Client-Country", DeviceInfoUtil.getRomId());
        headers.put("X-Client-Locale", Locale.getDefault().toString());
        headers.put("X-Client-Timezone", Calendar.getInstance().getTimeZone().getID());
        headers.put("X-Client-HTOSVersion", String.valueOf(CloudHelper.osVersion));
        headers.put("X-BusinessSystem", CloudHelper.getBrandString());


        String xSecurity = SecurityHeader.build(context, config);
        headers.put("X-Security", xSecurity);

        // 获取Base64编码的JSONObject 参数
        JSONObject json = new JSONObject();
        // Stays null if building the JSON throws, so X-System is then still put, with a null
        // value.
        String xSystem = null;
        try {
            json.putOpt("uid", String.valueOf(CloudHelper.getUserId()));
            json.putOpt("", String.valueOf(CloudHelper.getUserSerialNumber(context)));
            // putOpt leaves the key out if the status is null.
            json.putOpt("utype", CloudHelper.getUserStatus(context));

            String dfbVersion = SystemPropertyReader.getSystemProperty(CloudHelper.xorTransformChecked(""), "");
            json.put("rpname", dfbVersion);

            String davVersion = SystemPropertyReader.getSystemProperty(CloudHelper.xorTransformChecked(""), "");
            json.put("rotaver", davVersion);
            // NO_WRAP keeps the Base64 text on a single line, since header values cannot contain
            // line breaks.
            xSystem = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        headers.put("X-System", xSystem);

        // Unlike X-System, a failure here leaves the X-Device key out of the map entirely.
        try {
            JSONObject xDeviceJson = new JSONObject();
            xDeviceJson.put("", ScreenMetrics.getRealScreenWidth(context));
            xDeviceJson.put("", ScreenMetrics.getRealScreenHeight(context));
            xDeviceJson.put("devicetype", CloudHelper.getDeviceType(context));
            headers.put("X-Device", CloudHelper.base64Encode(xDeviceJson.toString()));
        } catch (JSONException e) {
            // 构建失败时不添加 X-Device
        }

        return headers;
    }

    /**
     * Being static and synchronized, calls are serialized on the RequestHeaders class lock.
     * Entries put after putAll replace any entry with the same key from buildHeaders.
     */
    public static synchronized Map<String, String> buildAllHeaders(Context context, HeaderConfig config) {
        if (config == null) {
            config = new HeaderConfig(19);
        }
        Map<String, String> headers = new HashMap<>();
        headers.putAll(buildHeaders(context, config));
        headers.put("X-Client-Device", null);
        headers.put("X-Client-Registerid", null);
        headers.put("Ext-Instant-Version", "");
        // Reads the version label and package name from CloudHelper.appContext, not from the
        // context argument.
        headers.put("", "/" + AppInfo.getVersionLabel(CloudHelper.appContext) + "/" + CloudHelper.appContext.getPackageName());
        return headers;
    }


}
