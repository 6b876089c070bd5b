/*
 * Decides whether the process calling in over Binder may use a given interface descriptor and call
 * code, through a lazily created singleton. verifyCaller finds the caller with getCaller and lets
 * through system-uid callers, platform-signed callers and whitelisted descriptors. Other callers
 * have their auth codes checked by getPermStateFromLocals, and the parsed permissions are cached
 * per package in config.hasher.signatureCache for two hours. The config field must be set before
 * verifyCaller or the private helpers run, since each of them dereferences it.
 */
package app.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import ud.PermissionList;
import vd.AuthRecord;
import ipc.codes.CallerCodes;
import xd.BrowseFragment;
import xd.ConvertData;
import xd.PackageHash;
import xd.RuntimeState;
import xd.TingleLog;
import app.device.CloudHelper;
import yd.AuthContext;

public final class AuthManager {

    public AuthContext config;
    public Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction finishes.
     */
    public static volatile AuthManager instance;
    public volatile boolean ready = false;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                // The second null test inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public final boolean isAvailable() {
        // requireNonNull throws if RuntimeState.getInstance() returns null; the result equals
        // bypassed || !enforced, so it is false only when enforcement is on and not bypassed.
        Objects.requireNonNull(RuntimeState.getInstance());
        return !(!RuntimeState.bypassed && RuntimeState.enforced);
    }

    /**
     * Returns true when the early checks let the call through, and false for empty arguments or
     * failed authentication. For packages that authenticate, it returns whatever config.verify
     * reports for the call code, after passing that to config.record. It must run on the Binder
     * thread handling the call, because getCaller and the uid test read Binder.getCallingUid.
     */
    public final boolean verifyCaller(String descriptor, int callBack) {
        //系统签名为内置签名且调用方使用同一签名时，直接放行
        if (TextUtils.equals(platformSignature(),
                "72:8E:6B:5E:6D:3F:AA:00:E2:DE:12:CC:46:4D:02:7B:FF:E2:DD:87:32:99:67:F7:20:28:F2:FD:13:C1:22:E9")
                && TextUtils.equals(platformSignature(), PackageHash.signatureOf(config.context, getCaller()))) {
            // Reached only when the platform signature equals the fixed fingerprint above and the
            // caller has that same signature, so all lookups below are skipped.
            return true;
        }
        String pkg = getCaller();
        String callerSignature = PackageHash.signatureOf(config.context, pkg);
        // Starts true, so any path that ends at the final return without clearing it, such as an
        // empty package or descriptor, yields false.
        boolean isIntercept = true;
        boolean errArgs  = false;
        if (TextUtils.isEmpty(pkg)) {
            errArgs = true;
            TingleLog.error("Tingle Authentication Failed Cause Caller Package Empty");
        } else {
            if (TextUtils.isEmpty(descriptor)) {
                errArgs = true;
                TingleLog.error("Tingle Authentication Failed Cause Descriptor Empty : " + pkg);
            }
        }
        if (!errArgs) {
            String msg;
            // Uid 1000 is the Android system uid; such callers pass without any auth-code check.
            boolean isSystemCall = Binder.getCallingUid() == 1000;
            if (isSystemCall || TextUtils.equals(platformSignature(), callerSignature)) {
                isIntercept = false;
            } else {
                //第二步：判断是否在白名单中，如果在，直接放行，否则走认证流程
                boolean isAllowed = false;
                // Whitelisted descriptors pass for any caller, without reading or caching auth
                // codes.
                if (CallerCodes.allowedDescriptors.contains(descriptor)) {
                    isAllowed = true;
                    isIntercept = false;
                    TingleLog.info("Tingle verity SUCCESS cause descriptor is [" + descriptor + "], Caller Package [" + pkg + "]");
                }
                if (!isAllowed) {
                    //第三步：认证流程
                    AuthRecord authResult;
                    // Read freshly on each call so that a cached entry can be compared against the
                    // package's current auth code.
                    String pkgAuthCode = ConvertData.authCodeOf(config.hasher.context, pkg);
                    boolean tryCache = false;
                    //从缓存中获取之前该包名认证的结果,同时判断结果是否在有效期内，并且对比认证信息是否一致
                    AuthRecord cAuthInfo = config.hasher.signatureCache.get(pkg);
                    if (cAuthInfo != null) {
                        long curTime = System.currentTimeMillis();
                        // The cache entry is used only while it is at most 2 * 3600 * 1000 =
                        // 7,200,000 ms old, the caller's signature is unchanged and the auth code
                        // still matches; otherwise a full local check follows. An entry stored
                        // 7,200,001 ms ago is ignored.
                        tryCache = curTime - cAuthInfo.timestamp <= 2 * 3600 * 1000;
                        if (tryCache) {
                            tryCache = TextUtils.equals(callerSignature, cAuthInfo.callerSignature);
                        }
                        if (tryCache) {
                            tryCache = TextUtils.equals(pkgAuthCode, cAuthInfo.authCode);
                        }
                        if (tryCache) {
                            //缓存的认证信息在有效期内且一致，直接校验权限
                            isIntercept = config.verify(CallerCodes.codeFor(descriptor, callBack), pkg);
                            config.record(isIntercept, pkg, descriptor, callBack);
                            return isIntercept;
                        }
                    }
                    //缓存不可用，重新在本地校验认证码
                    authResult = getPermStateFromLocals(config.context, pkg);
                    // Only status 1001 counts as success; any other status, including codes
                    // missing from the switch, leaves isIntercept true and only logs the status
                    // name.
                    if (authResult.status != 1001) {
                        switch (authResult.status) {
                            case 1001:
                                msg = "AUTHENTICATE_SUCCESS";
                                break;
                            case 1002:
                                msg = "AUTHENTICATE_FAIL";
                                break;
                            case 1010:
                                msg = "NONE_PERMISSION";
                                break;
                            case 1005:
                                msg = "VERSION_INCOMPATIBLE";
                                break;
                            case 1006:
                                msg = "AUTHCODE_RECYCLE";
                                break;
                            case 1007:
                                msg = "AUTHCODE_INVALID";
                                break;
                            case 1008:
                                msg = "CAPABILITY_EXCEPTION";
                                break;
                            case 1003:
                                msg = "TIME_EXPIRED";
                                break;
                            case 1004:
                                msg = "AUTHCODE_EXPECTED";
                                break;
                            case 1009:
                                msg = "INTERNAL_EXCEPTION";
                                break;
                            default:
                                msg = "unknown status code: " + authResult.status;
                                break;
                        }
                        TingleLog.error("Tingle Authentication Failed " + msg + " Package : " + pkg);
                    } else {
                        isIntercept = false;
                    }
                    if (!isIntercept) {
                        //认证结果成功，解析权限并缓存到内存中
                        authResult.permissions = new ConcurrentHashMap<>();
                        for (String permission : BrowseFragment.split(new String(authResult.permissionData), ";")) {
                            // Each ';' piece is split at its first comma, so "tingle,a,b" gives
                            // type "tingle" and value "a,b". Pieces with no comma, or with a type
                            // other than "prinodor" or "tingle", are dropped.
                            int index = permission.indexOf(",");
                            if (index != -1) {
                                String type = permission.substring(0, index);
                                String value = permission.substring(index + 1);
                                if (!TextUtils.equals(type, "prinodor") && !TextUtils.equals(type, "tingle")) {
                                    continue;
                                }
                                authResult.permissions.put(type, new PermissionList(value));
                                TingleLog.info("Package : " + authResult.packageName + " Permission : type [" + type + "] -"
                                        + BrowseFragment.split(value, ","));
                            }
                        }
                        // Timestamp and signature are stored so the cache checks above can accept
                        // this entry on later calls; put overwrites any older entry for the
                        // package.
                        authResult.timestamp = System.currentTimeMillis();
                        authResult.callerSignature = callerSignature;
                        config.hasher.signatureCache.put(pkg, authResult);
                        isIntercept = config.verify(CallerCodes.codeFor(descriptor, callBack), pkg);
                        config.record(isIntercept, pkg, descriptor, callBack);
                        return isIntercept;
                    }
                }
            }
        }
        // Reached by the system, platform and whitelist paths with true, and by argument or
        // authentication failures with false.
        return !isIntercept;
    }

    // 获取系统（android）包的签名，首次读取后缓存
    private String platformSignature() {
        // An empty cached value triggers a reread of the "android" package signature, so a failed
        // lookup is retried on the next call.
        if (TextUtils.isEmpty(config.hasher.platformSignature)) {
            config.hasher.platformSignature = PackageHash.signatureOf(config.hasher.context, "android");
        }
        return config.hasher.platformSignature;
    }

    /**
     * Uses the calling uid's package when the uid maps to exactly one package. A shared uid or a
     * null result falls back to matching the calling pid among running processes. Returns "" when
     * nothing matches.
     */
    private String getCaller() {
        PackageManager pm = config.context.getPackageManager();
        String[] names = pm.getPackagesForUid(Binder.getCallingUid());
        if (names != null && names.length == 1) {
            return names[0];
        }
        int pid = Binder.getCallingPid();
        ActivityManager am = (ActivityManager) config.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proInfo: runningApps) {
                try {
                    if (proInfo.pid == pid) {
                        if (proInfo.pkgList != null && proInfo.pkgList.length != 0) {
                            // The matching process's first package wins. Without a package list,
                            // the process name is cut at its first colon, so "com.example:remote"
                            // yields "com.example".
                            return proInfo.pkgList[0];
                        }
                        String pkg = proInfo.processName;
                        if (pkg.contains(":")) {
                            pkg = pkg.substring(0, pkg.indexOf(":"));
                        }
                        return pkg;
                    }
                } catch (Exception e) {
                    // A failure on one entry is logged and the scan moves on to the next process.
                    TingleLog.error("get processName form running app processes exception " + e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * Tries each ';'-separated auth code with CloudHelper.parseSignedKey and returns status 1001
     * for the first whose result[0][0] is 1, passing result[1] and the full auth-code string. An
     * empty package or auth code gives status 1004 with an empty package name. No accepted code,
     * or any exception, gives 1002 with empty data.
     */
    private AuthRecord getPermStateFromLocals(Context context, String targetPkg) {
        String pkgAuthCode = ConvertData.authCodeOf(context, targetPkg);
        boolean valid = true;

        if (TextUtils.isEmpty(targetPkg)) {
            TingleLog.error("Get target packageName is empty");
            valid = false;
        }
        if (valid) {
            if (TextUtils.isEmpty(pkgAuthCode)) {
                TingleLog.error("Get target application authCode is empty");
                valid = false;
            }
            if (valid) {
                try {
                    List<String> authCodeList = BrowseFragment.split(pkgAuthCode, ";");
                    for (String authCode : authCodeList) {
                        byte[][] result = CloudHelper.parseSignedKey(targetPkg, authCode, config.context);
                        if (result[0][0] == 1) {
                            return new AuthRecord(targetPkg, 1001, result[1], pkgAuthCode);
                        }
                    }
                } catch (Exception e) {
                    TingleLog.error("Check key get exception " + e.getMessage());
                    // Stops at the first exception; codes later in the list are not tried.
                    return new AuthRecord(targetPkg, 1002, new byte[]{}, null);
                }
                return new AuthRecord(targetPkg, 1002, new byte[]{}, null);
            }
        }
        return new AuthRecord("", 1004, new byte[]{}, null);
    }
}
