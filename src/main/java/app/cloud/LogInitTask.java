/*
 * Runnable whose behaviour is chosen by which constructor built it. The (Context, String) form
 * sets up the CloudKit file logger held by CloudLogService; the (String, Context) form passes both
 * values to ProcessConvert.showConvertEndToast. Logger setup runs only when
 * CloudDeviceInfoUtil.isCN() is true. It derives a log directory under the app cache, deletes log
 * files when storage is short or the logs are too large, then builds the Logger whose simple log
 * CloudKitLog writes to.
 */
package app.cloud;

import android.content.Context;
import android.util.Log;

import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.log.Logger;
import com.renlano.convertservice.process.ProcessConvert;

import java.io.File;

import util.LogUtil;
import util.StringBuilders;
import text.StringBuilderUtils;

public final class LogInitTask implements Runnable {
    // 0 initializes the CloudKit file logger, otherwise hands off to ProcessConvert
    public final int kind;
    public final Context context;
    public final String processName;

    /**
     * Context-first argument order selects kind 0, the logger setup.
     */
    public LogInitTask(Context context, String processName) {
        this.kind = 0;
        this.context = context;
        this.processName = processName;
    }

    /**
     * Process-name-first argument order selects kind 1, the toast hand-off.
     */
    public LogInitTask(String processName, Context context) {
        this.kind = 1;
        this.processName = processName;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                String str = this.processName;
                Context context = this.context;
                CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
                ContextSupplier contextSupplier = new ContextSupplier(context);
                if (CloudDeviceInfoUtil.isCN()) {
                    cloudLogService.logContext = contextSupplier;
                    String packageName = context.getPackageName();
                    File externalCacheDir = context.getExternalCacheDir();
                    // Falls back to the internal cache when there is no external cache; with
                    // external cache "/x/cache" and separator "/", xlogPath becomes
                    // "/x/cache/CloudKit/log".
                    String absolutePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
                    cloudLogService.checkPath = absolutePath;
                    StringBuilder m = StringBuilders.newBuilder(absolutePath);
                    String str2 = File.separator;
                    cloudLogService.xlogPath = StringBuilderUtils.appendAllToString(m, str2, "CloudKit", str2, "log");
                    StringBuilder p = LogUtil.builderOf("init processName:", str, " businessType:", "cloudkit", ", bizSubType:");
                    LogUtil.appendAll(p, "", ", businessPkg:", packageName, ", logPath:");
                    p.append(cloudLogService.xlogPath);
                    Log.i("CloudNearLog", p.toString());
                    // Low storage deletes the logs and returns before the Logger is built, so no
                    // logger is assigned here and StartupTask's upload check later finds none.
                    if (cloudLogService.isLocalStorageNotEnough()) {
                        cloudLogService.deleteLogFiles(cloudLogService.xlogPath);
                        return;
                    }
                    // Oversized logs are deleted too, but setup continues and builds the logger.
                    if (cloudLogService.isXLogSizeTooLarge()) {
                        Log.e("CloudNearLog", "init XLogFileSizeTooLarger deleteLogFiles ");
                        cloudLogService.deleteLogFiles(cloudLogService.xlogPath);
                    }
                    cloudLogService.lastCheckTime = System.currentTimeMillis();
                    // A null process name is passed on as an empty string.
                    Logger create = Logger.newBuilder().withHttpDelegate(new HttpDelegateImpl()).mmapCacheDir(cloudLogService.xlogPath).logFilePath(cloudLogService.xlogPath).fileLogLevel(3).consoleLogLevel(-1).fileExpireDays(10).setTracePkg(packageName).setProcessName(str == null ? "" : str).setOpenIdProvider(new OpenIdProviderImpl()).create(context.getApplicationContext());
                    cloudLogService.logger = create;
                    // simpleLog is assigned only from a real logger; on null its previous value is
                    // left in place.
                    if (create != null) {
                        cloudLogService.simpleLog = create.getSimpleLog();
                        return;
                    } else {
                        Log.e("CloudNearLog", "init logger = null");
                        return;
                    }
                }
                return;
            default:
                ProcessConvert.showConvertEndToast(this.processName, this.context);
                return;
        }
    }
}
