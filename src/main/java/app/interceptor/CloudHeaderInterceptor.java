/*
 * Adds a fixed set of CLOUD-KIT headers to each outgoing OkHttp request, describing the device,
 * app, account and SDK settings, then passes the rebuilt request down the chain. intercept gathers
 * the values. signRequest builds the signature header from the same timestamp that goes into the
 * timestamp header. The static fields are shared across the process. forceAllow is also read by
 * the denied-time and rate-limit interceptors. In the shown code, processState, initTime and
 * schrToken are only copied into headers, so any value other code stores in them appears on the
 * next request.
 */
package app.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import app.dbutil.CursorUtils;
import app.util.NetworkStateMonitor;
import cloud.melberio.CloudAccountManager;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import config.CloudSdkSettings;
import device.DeviceIdHelper;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;
import okio.Buffer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CloudHeaderInterceptor implements Interceptor {
    public Context appContext;
    /**
     * Process-wide override. It is ORed with the request's CloudForceAllow annotation for the
     * FORCE-ALLOW header, and it also lets requests through DeniedTimeInterceptor and
     * RateLimitInterceptor. It is volatile so a write from one thread is seen by the threads
     * running requests.
     */
    public static volatile boolean forceAllow = false;
    public static int processState = 0;
    public static long initTime = 0;
    /**
     * Sent unchanged as the CLOUD-KIT-SCHR header. It starts empty rather than null so the header
     * has a value before anything sets it.
     */
    public static volatile String schrToken = "";

    public CloudHeaderInterceptor(Context context) {
        // Keeps the application context rather than the one passed in, so holding it does not pin
        // an activity or other short-lived context.
        this.appContext = context.getApplicationContext();
    }

    // Signs the sorted request parameters, body md5 and app key with HmacSHA1.
    public static String signRequest(Request request, String requestTime) {
        String requestBodyMd5;
        // The second path segment is the resource id, e.g. /v1/notes/list gives notes. With fewer
        // than two segments no signature is made and the SIGN header is sent empty.
        List<String> listUrl = request.url().pathSegments();
        if (listUrl.size() < 2) {
            CloudKitLog.debug("Interceptor.CloudHeader", "singStr is empty ! pathSegments < 2");
            return "";
        }
        String resourcesId = listUrl.get(1);
        String appId = CloudSdkSettings.cloudConfig.getAppId();
        String appPkgId = CloudSdkSettings.cloudConfig.getAppPkgId();
        // TreeMap sorts keys alphabetically, so the signed text lists appId, appPkgId,
        // requestBody, requestTime, resourceId, signAlgorithm in that order, whatever the put
        // order.
        Map<String, String> map = new TreeMap<>();
        map.put("appId", appId);
        map.put("appPkgId", appPkgId);
        map.put("signAlgorithm", "HMAC1_SK");
        map.put("resourceId", resourcesId);
        RequestBody requestBody = request.body();
        boolean isCloudRequestBody = requestBody instanceof ICloudRequestBody;
        // A cloud body is switched into head-writing mode, with a length of 1024, before it is
        // written for hashing. It is switched back after the bytes are read, so the later real
        // write to the network runs in normal mode.
        if (isCloudRequestBody) {
            ICloudRequestBody cloudRequestBody = (ICloudRequestBody) requestBody;
            cloudRequestBody.setWriteForHead(true);
            cloudRequestBody.setWriteLengthForHead(1024);
        }
        byte[] byteArray = null;
        if (requestBody != null) {
            try {
                Buffer byteSink = new Buffer();
                // The body is written into an in-memory buffer only to hash it; the network write
                // later writes it again. A null body, or a write that throws, leaves the hash
                // empty and logs the error.
                requestBody.writeTo(byteSink);
                byteArray = byteSink.readByteArray();
                byteSink.close();
            } catch (IOException e) {
                CloudKitLog.error("Interceptor.CloudHeader", "calculateBodyMd5 Exception " + e.getMessage());
            }
        }
        if (isCloudRequestBody) {
            ((ICloudRequestBody) requestBody).setWriteForHead(false);
        }
        if (byteArray != null) {
            requestBodyMd5 = CloudHelper.md5(byteArray);
            CloudKitLog.info("Interceptor.CloudHeader", "calculate  bytes.length:" + byteArray.length + ", md5:" + requestBodyMd5);
        } else {
            CloudKitLog.error("Interceptor.CloudHeader", "calculateBodyMd5 readByteArray empty");
            requestBodyMd5 = "";
        }
        map.put("requestBody", requestBodyMd5);
        map.put("requestTime", requestTime);
        // Drops entries with a null value, then joins key=value pairs with &, e.g.
        // appId=A&appPkgId=P&requestBody=<md5>&requestTime=T&resourceId=notes&signAlgorithm=HMAC1_SK.
        String signString = (String) map.entrySet().stream().filter(FilterPredicate.NON_NULL_VALUE).map(entry -> ((Map.Entry) entry).getKey() + "=" + ((Map.Entry) entry).getValue()).collect(Collectors.joining("&"));
        // The app key is appended right after the last value with no separator. The whole string
        // is then keyed with the app secret.
        String keyedSignString = signString + CloudSdkSettings.cloudConfig.getAppKey();
        String appSecretKey = CloudSdkSettings.cloudConfig.getAppSecretKey();
        String result = "";
        try {
            Mac sha1MAC = Mac.getInstance("HmacSHA1");
            sha1MAC.init(new SecretKeySpec(appSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = sha1MAC.doFinal(keyedSignString.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the value on one line, as a header value needs.
            result = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a null secret key, is logged and leaves the signature empty
            // instead of failing the request.
            CursorUtils.logException(e, new StringBuilder("hmacSHA1Encrypt Exception "), "Interceptor.CloudHeader");
        }
        return result;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;
        Request request = realChain.request();
        Request.Builder builder = request.newBuilder();
        // The timestamp is read once and used for both the TIMESTAMP header and the signature, so
        // the two always match; reading it twice could give different values.
        String requestTime = String.valueOf(BrowseReceiver.getTimestamp());
        CloudNeedEncrypt needEncrypt = CloudHelper.findAnnotation(request, CloudNeedEncrypt.class);
        CloudForceAllow forceAllowAnnotation = CloudHelper.findAnnotation(request, CloudForceAllow.class);
        // Without a CloudNeedEncrypt annotation the envelope defaults to v1. Without
        // CloudForceAllow the request counts as force-allowed only when the static flag is set.
        String envelope = needEncrypt != null ? needEncrypt.version() : "v1";
        boolean isForceAllow = forceAllowAnnotation != null ? forceAllowAnnotation.value() : false;
        builder.addHeader("CLOUD-KIT-OS-VERSION", CloudDeviceInfoUtil.getOsRomVersion());
        builder.addHeader("CLOUD-KIT-OTA-VERSION", CloudDeviceInfoUtil.getOsOtaVersion());
        builder.addHeader("CLOUD-KIT-INIT-TIME", "" + initTime);
        builder.addHeader("CLOUD-KIT-TIMESTAMP", requestTime);
        // The nonce is a fresh random integer from 0 to 99,999,999 for each request.
        builder.addHeader("CLOUD-KIT-NONCE", String.valueOf(new SecureRandom().nextInt(100000000)));
        builder.addHeader("CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getCloudKitVersionName());
        builder.addHeader("CLOUD-KIT-APP-VERSIONNAME", CloudDeviceInfoUtil.getIntegrationAppVersionName(this.appContext));
        builder.addHeader("CLOUD-KIT-APP-VERSION", CloudDeviceInfoUtil.getIntegrationAppVersionCode(this.appContext));
        // Percent-encodes the device name as UTF-8, as is done below for the app name and ROM ids,
        // so spaces and non-ASCII characters become ASCII-safe header text, e.g. a space becomes
        // +.
        builder.addHeader("CLOUD-KIT-MODEL", URLEncoder.encode(CloudDeviceInfoUtil.getDeviceName(), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-BUILD-MODEL", CloudDeviceInfoUtil.getDeviceModel());
        builder.addHeader("CLOUD-KIT-REGION", CloudDeviceInfoUtil.getDeviceRegionMark(this.appContext));
        builder.addHeader("CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
        builder.addHeader("CLOUD-KIT-LANGUAGE", CloudDeviceInfoUtil.getDeviceLocaleLanguage());
        builder.addHeader("CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
        builder.addHeader("CLOUD-KIT-APP-PACKAGE", CloudDeviceInfoUtil.getIntegratedAppPackagename(this.appContext));
        builder.addHeader("CLOUD-KIT-STDID-GUID", DeviceIdHelper.getGuid(this.appContext));
        builder.addHeader("CLOUD-KIT-STDID-OUID", DeviceIdHelper.getSecondaryId(this.appContext));
        builder.addHeader("CLOUD-KIT-STDID-DUID", DeviceIdHelper.getStdId(this.appContext));
        // Dividing the uid by 100000, Android's per-user uid range, gives the user number, e.g.
        // uid 1010123 gives 10 and uid 10123 gives 0.
        builder.addHeader("CLOUD-KIT-OS-UID", String.valueOf(android.os.Process.myUid() / 100000));
        String token = CloudAccountManager.Holder.INSTANCE.queryAccountInfo().token;
        // TextUtils.isEmpty treats null as empty, so a missing account token is sent as an empty
        // header rather than null.
        builder.addHeader("CLOUD-KIT-TOKEN", TextUtils.isEmpty(token) ? "" : token);
        builder.addHeader("CLOUD-KIT-SCHR", schrToken);
        builder.addHeader("CLOUD-KIT-APP-ID", CloudSdkSettings.cloudConfig.getAppId());
        builder.addHeader("CLOUD-KIT-APP-PKGID", CloudSdkSettings.cloudConfig.getAppPkgId());
        builder.addHeader("CLOUD-KIT-SIGN-ALGORITHM", "HMAC1_SK");
        // The signature is computed from the original request, including its body, before the
        // rebuilt request is sent on.
        builder.addHeader("CLOUD-KIT-SIGN", signRequest(request, requestTime));
        builder.addHeader("CLOUD-KIT-ENVELOPE", envelope);
        // Sent as true when either the annotation value or the static flag is set, otherwise
        // false.
        builder.addHeader("CLOUD-KIT-FORCE-ALLOW", "" + (isForceAllow || forceAllow));
        builder.addHeader("CLOUD-KIT-ANDROID-OS", CloudDeviceInfoUtil.getAndroidVersion());
        builder.addHeader("CLOUD-KIT-NETSTATE", "" + NetworkStateMonitor.getNetworkState(CloudSdkSettings.appContext));
        builder.addHeader("CLOUD-KIT-PROCSTATE", "" + processState);
        builder.addHeader("CLOUD-KIT-APP-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getIntegratedAppName(this.appContext), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-ID", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayId(), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayOTA(), StandardCharsets.UTF_8.name()));
        return realChain.proceed(builder.build());
    }
}
