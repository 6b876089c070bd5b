/*
 * Sets up and owns a file logging pipeline. Builder gathers Settings and gives the cache directory
 * a per-process suffix. init then builds one LogSink, shares it with a SimpleLog, an UploadManager
 * and a StatsReporter, and finally calls initCollects. That step hooks activity lifecycle
 * callbacks, a default uncaught-exception handler and a connectivity receiver, and reports one
 * BASE_INFO entry about the device and app. Upload, report and listener methods forward to the
 * UploadManager and do nothing while it is null, as before init or after exit. exit drops the
 * sinks and undoes the hooks through closeCollects.
 */
package com.oplus.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.oplus.log.uploader.IHttpDelegate;
import com.oplus.log.uploader.UploadManager;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import appender.LogSink;

import base.SimpleLog;
import base.StringUtils;

import collect.ActivityMonitor;
import logentry.LogEntry;

import config.LogConfig;

import app.device.CloudHelper;

import monitor.ActivityLogCollector;
import crash.monitor.CrashHandler;
import crash.monitor.NetworkReceiver;

import app.stats.StatsReporter;
import app.stats.StatsSink;

import util.AppInfo;
import util.ProcessUtils;
import util.RomUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Logger {
    /**
     * Null before init and after exit; getSimpleLog then hands back a SimpleLog built without a
     * sink.
     */
    private SimpleLog mSimpleLog;
    /**
     * Static, so the value is shared by every Logger; it is only read through isPrint.
     */
    private static boolean mLogPrint;
    /**
     * Static flag; when true, the exceptions swallowed in closeCollects and initCollects are
     * printed.
     */
    private static boolean sIsDebug;
    /**
     * Created at most once per instance and keeps the handler it replaced, so exit can put that
     * one back.
     */
    private CrashHandler mCrashHandler;
    private NetworkReceiver mNetworkChangeMonitor;
    private ActivityMonitor mActivityMonitor;
    private UploadManager mUploadManager;
    private Context mContext;
    /**
     * Set by init; getAllFiles and deleteLogFile read its logName, so they must not run before
     * init.
     */
    private LogConfig mConfig;
    private LogSink mLogAppender;
    /**
     * Holds a StatsReporter once init has run; initCollects casts it back to StatsReporter to send
     * the base-info entry.
     */
    private StatsSink mCollectLog;

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static boolean isPrint() {
        return mLogPrint;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    public static void setLogPrint(boolean print) {
        mLogPrint = print;
    }

    /**
     * Undoes initCollects using mContext, so mContext is cleared only at the end. Each hook's
     * field is nulled, so a second call does nothing for that hook.
     */
    private void closeCollects() {
        NetworkReceiver networkChangeMonitor = this.mNetworkChangeMonitor;
        if (networkChangeMonitor != null) {
            Context context = this.mContext;
            // unregisterReceiver throws when the receiver was never registered, for example after
            // registration failed silently in initCollects, so errors are caught here.
            try {
                context.unregisterReceiver(networkChangeMonitor);
            } catch (Exception e) {
                if (isDebug()) {
                    e.printStackTrace();
                }
            }
            this.mNetworkChangeMonitor = null;
        }
        ActivityMonitor activityMonitor = this.mActivityMonitor;
        if (activityMonitor != null) {
            Context context = this.mContext;
            if (context != null) {
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityMonitor.callbacks);
            }
            this.mActivityMonitor = null;
        }
        this.mContext = null;
    }

    /**
     * Lifecycle callbacks and their ActivityLogCollector are attached only when a context is
     * present.
     */
    private void initCollects() {
        StatsSink collectLog = this.mCollectLog;
        ActivityMonitor activityMonitor = new ActivityMonitor();
        this.mActivityMonitor = activityMonitor;
        Context monitorContext = this.mContext;
        if (monitorContext != null) {
            Application application = (Application) monitorContext.getApplicationContext();
            Application.ActivityLifecycleCallbacks callbacks = activityMonitor.callbacks;
            application.registerActivityLifecycleCallbacks(callbacks);
            activityMonitor.collectors = new ArrayList<>();
            activityMonitor.collectors.add(new ActivityLogCollector(collectLog));
        }
        CrashHandler crashHandler = this.mCrashHandler;
        // The previous default handler is saved before ours is installed so exit can restore it.
        // The null check keeps repeated calls on one instance from installing another handler.
        if (crashHandler == null) {
            CrashHandler exceptionHandler = new CrashHandler(collectLog);
            this.mCrashHandler = exceptionHandler;
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            exceptionHandler.defaultHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this.mCrashHandler);
        }
        NetworkReceiver networkReceiver = new NetworkReceiver(collectLog);
        this.mNetworkChangeMonitor = networkReceiver;
        Context receiverContext = this.mContext;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // TIRAMISU added the overload that takes an export flag; older releases only offer the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                receiverContext.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                receiverContext.registerReceiver(networkReceiver, intentFilter);
            }
        } catch (Throwable ignored) {
        }
        StatsSink baseInfoLog = this.mCollectLog;
        Context context = this.mContext;
        HashMap<String, String> baseInfo = new HashMap<String, String>();
        baseInfo.put("Model", Build.PRODUCT);
        baseInfo.put("BrandOS_version", RomUtils.getOsVersion());
        baseInfo.put("SDK_version", Build.VERSION.RELEASE);
        baseInfo.put("ROM_version", Build.DISPLAY);
        HashMap memInfo = new HashMap();
        try {
            // readProcLines is reached through reflection because it is not in the public SDK; any
            // of the listed reflection failures sets memInfo to null.
            Method method = Class.forName("android.os.Process").getMethod("readProcLines", new Class[]{String.class, String[].class, long[].class});
            if (method != null) {
                long[] values = new long[7];
                values[0] = 30L;
                values[1] = -30L;
                Object[] args = {"/proc/meminfo", CloudHelper.memInfoKeys, values};
                method.invoke((Object) null, args);
                // Reads memInfoKeys[0] through [6], so that array needs at least seven keys; an
                // index error is not among the caught exceptions.
                for (int i = 0; i < 7; i++) {
                    memInfo.put(CloudHelper.memInfoKeys[i], Long.valueOf(values[i]));
                }
            }
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | IllegalAccessException |
                       InvocationTargetException | NoSuchMethodException ignored) {
            memInfo = null;
        }
        // When memInfo is null or has no MemTotal: entry, the ternary yields a null Long and
        // String.valueOf stores the text "null".
        baseInfo.put("RAMSize", String.valueOf(memInfo == null ? null : (Long) memInfo.get("MemTotal:")));
        File dataDirectory = Environment.getDataDirectory();
        // Usable bytes divided by 1024 give KiB, e.g. 5,368,709,120 becomes 5,242,880; a null data
        // directory gives -1, which integer division turns into 0.
        long free = dataDirectory == null ? -1 : dataDirectory.getUsableSpace();
        baseInfo.put("InternalFreeSpace", String.valueOf(free / 1024));
        baseInfo.put("App_version", AppInfo.getVersionName(context));
        // AppInfo.versionCode caches the code, with -1 meaning not yet known. It is looked up once
        // and stays -1 if the context is null or the lookup throws.
        if (-1 == AppInfo.versionCode && context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                AppInfo.versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                if (isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        baseInfo.put("App_versioncode", String.valueOf(AppInfo.versionCode));
        if (baseInfoLog != null) {
            ((StatsReporter) baseInfoLog).report(new LogEntry("BASE_INFO", "record_base_info", (byte) 4, null, baseInfo));
        }
    }

    public void checkUpload(String businessType, String traceId, UploadManager.UploadCheckerListener uploadCheckerListener) {
        UploadManager uploadManager = this.mUploadManager;
        if (uploadManager != null) {
            uploadManager.sendMessageForUploadChecker(businessType, traceId, uploadCheckerListener);
        }
    }

    /**
     * Deletes only the entries directly inside the log directory; File.delete fails on non-empty
     * subdirectories, and every result is ignored.
     */
    public void deleteLogFile() {
        File[] allFiles = getAllFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Clearing mUploadManager, mSimpleLog and mCollectLog first turns the forwarding methods into
     * no-ops. The crash handler is put back only when ours is still the default, so a handler
     * installed later by other code stays in place.
     */
    public void exit() {
        this.mUploadManager = null;
        mSimpleLog = null;
        this.mCollectLog = null;
        closeCollects();
        CrashHandler crashHandler = this.mCrashHandler;
        if (crashHandler != null) {
            if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(crashHandler.defaultHandler);
            }
            this.mCrashHandler = null;
        }
        this.mLogAppender = null;
    }

    /**
     * Before init or after exit the sink is null and nothing is flushed; the async path passes no
     * callback.
     */
    public void flush(boolean immediately) {
        LogSink logAppender = this.mLogAppender;
        if (logAppender != null) {
            if (immediately) {
                logAppender.flushNow();
            } else {
                logAppender.flushAsync(null);
            }
        }
    }

    /**
     * Null when the path is missing or is a regular file; otherwise the result of listFiles, which
     * itself returns null on an I/O error.
     */
    public File[] getAllFiles() {
        File file = new File(this.mConfig.logName);
        if (!file.exists() || file.isFile()) {
            return null;
        }
        return file.listFiles();
    }

    /**
     * A null settings falls back to defaults, and only the application context is kept. The steps
     * below build the config, then the sink, then the objects that use it, then the collectors.
     */
    public void init(Context context, Settings settings) {
        if (settings == null) {
            settings = new Settings();
        }
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            this.mContext = applicationContext;
            Object lock = AppInfo.lock;
            if (applicationContext != null) {
                AppInfo.appContext = applicationContext.getApplicationContext();
            }
        }
        String cacheDir = settings.getCacheDir();
        String path = settings.getPath();
        long millisPerDay = 86400000;
        // Widening to long before multiplying avoids int overflow: 7 days gives 7 × 86,400,000 =
        // 604,800,000 ms, and 30 days gives 2,592,000,000, which is past the int range.
        long logExpiredDays = ((long) settings.getFileExpireDays()) * millisPerDay;
        String namePrefix = settings.getNamePrefix();
        LogConfig config = new LogConfig();
        config.directory = cacheDir;
        config.logName = path;
        // In bytes: 2 × 1024 × 1024 = 2,097,152 for maxFileSize and 50 × 1024 × 1024 = 52,428,800
        // for maxCacheSize.
        config.maxFileSize = 1024 * 1024 * 2;
        config.maxCacheSize = 50 * 1024 * 1024;
        config.maxAgeMillis = logExpiredDays;
        config.encryptKey = "0123456789012345".getBytes();
        config.encryptIv = "0123456789012345".getBytes();
        config.namePrefix = namePrefix;
        this.mConfig = config;
        // This one sink is handed to SimpleLog, UploadManager and StatsReporter below, so they all
        // share one appender.
        this.mLogAppender = new LogSink(config);
        mSimpleLog = new SimpleLog(this.mLogAppender);
        mSimpleLog.setFileLogLevel(settings.getFileLogLevel());
        mSimpleLog.setConsoleLogLevel(settings.getConsoleLogLevel());
        this.mUploadManager = new UploadManager(settings);
        this.mUploadManager.setIAppender(this.mLogAppender);
        this.mCollectLog = new StatsReporter(this.mLogAppender);
        mSimpleLog.d("NearX-HLog", "sdk version : 4.0.9.7");
        // Kept last because initCollects needs mContext and mCollectLog, both set above.
        initCollects();
    }

    /**
     * ReportBody takes traceId after wifiOnly, not in this method's parameter order, so the
     * arguments are reordered here.
     */
    public void reportUpload(String businessType, String traceId, long startTime, long endTime, boolean wifiOnly, String reason, String detail, String fileName, String extra) {
        UploadManager uploadManager = this.mUploadManager;
        if (uploadManager != null) {
            uploadManager.sendMessageForReport(new UploadManager.ReportBody(businessType, startTime, endTime, wifiOnly, traceId, reason, detail, fileName, extra), 0);
        }
    }

    public void setConsoleLogLevel(int level) {
        SimpleLog simpleLog = mSimpleLog;
        if (simpleLog != null) {
            simpleLog.setConsoleLogLevel(level);
        }
    }

    public void setFileLogLevel(int level) {
        SimpleLog simpleLog = mSimpleLog;
        if (simpleLog != null) {
            simpleLog.setFileLogLevel(level);
        }
    }

    public void setReporterListener(UploadManager.ReportUploaderListener reportUploaderListener) {
        UploadManager uploadManager = this.mUploadManager;
        if (uploadManager != null) {
            uploadManager.setReporterListener(reportUploaderListener);
        }
    }

    public void setUploaderListener(UploadManager.UploaderListener uploaderListener) {
        UploadManager uploadManager = this.mUploadManager;
        if (uploadManager != null) {
            uploadManager.setUploaderListener(uploaderListener);
        }
    }

    /**
     * Same reordering as in reportUpload: traceId moves after wifiOnly in UploadBody.
     */
    public void upload(String businessType, String traceId, long startTime, long endTime, boolean wifiOnly, String extra) {
        UploadManager uploadManager = this.mUploadManager;
        if (uploadManager != null) {
            uploadManager.sendMessageForUpload(new UploadManager.UploadBody(businessType, startTime, endTime, wifiOnly, traceId, extra), 0);
        }
    }

    /**
     * Collects options into one Settings object through chained setters; create then finalizes the
     * cache directory and builds the Logger.
     */
    public static class Builder {
        private Settings mSettings = new Settings();

        /**
         * Appends the process name as a subdirectory so each process gets its own cache directory,
         * e.g. /data/files with process app:remote gives /data/files/app:remote/. A name set
         * through setProcessName wins; otherwise the pid is matched against the running processes
         * and the result is cached in ProcessUtils. If no name is found, basePath comes back
         * unchanged.
         */
        private String createPathWithProcessName(Context context, String basePath) {
            String processName;
            if (AppInfo.processName.isEmpty()) {
                // Look up the current process name once and cache it
                if (TextUtils.isEmpty(ProcessUtils.currentProcessName)) {
                    int myPid = android.os.Process.myPid();
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity"))
                            .getRunningAppProcesses();
                    String currentName = null;
                    if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                            if (info.pid == myPid) {
                                currentName = info.processName;
                                break;
                            }
                        }
                    }
                    // A null result is stored too, and TextUtils.isEmpty treats null as empty, so
                    // the lookup runs again on the next call.
                    ProcessUtils.currentProcessName = currentName;
                }
                processName = ProcessUtils.currentProcessName;
            } else {
                processName = AppInfo.processName;
            }
            if (TextUtils.isEmpty(processName)) {
                return basePath;
            }
            return StringUtils.concat(basePath, "/", processName, "/");
        }

        /**
         * Returns null when no log path is set, the context is null, or the files directory is
         * unavailable. Because the suffix is written back into mSettings, a second create on the
         * same Builder appends the process name twice.
         */
        public Logger create(Context context) {
            if (TextUtils.isEmpty(mSettings.getPath()) || context == null || context.getFilesDir() == null) {
                return null;
            }
            String cacheDir = mSettings.getCacheDir();
            if (cacheDir == null || cacheDir.isEmpty()) {
                mSettings.setCacheDir(createPathWithProcessName(context, context.getFilesDir().getAbsolutePath()));
            } else {
                mSettings.setCacheDir(createPathWithProcessName(context, cacheDir));
            }
            Logger logger = new Logger();
            logger.init(context, mSettings);
            return logger;
        }

        /**
         * The same path serves as both the log path and the upload path.
         */
        public Builder logFilePath(String path) {
            mSettings.setPath(path);
            mSettings.setUploadPath(path);
            return this;
        }

        public Builder consoleLogLevel(int level) {
            mSettings.setConsoleLogLevel(level);
            return this;
        }

        public Builder fileExpireDays(int days) {
            mSettings.setFileExpireDays(days);
            return this;
        }

        public Builder fileLogLevel(int level) {
            mSettings.setFileLogLevel(level);
            return this;
        }

        public Builder logNamePrefix(String prefix) {
            mSettings.setNamePrefix(prefix);
            return this;
        }

        public Builder mmapCacheDir(String cacheDir) {
            mSettings.setCacheDir(cacheDir);
            return this;
        }

        public Builder setImeiProvider(Settings.IImeiProvider iImeiProvider) {
            mSettings.setImeiProvider(iImeiProvider);
            return this;
        }

        public Builder setOpenIdProvider(Settings.IOpenIdProvider iOpenIdProvider) {
            mSettings.setOpenIdProvider(iOpenIdProvider);
            return this;
        }

        /**
         * Writes the static AppInfo.processName, so it affects every Logger and must be set before
         * create to shape the cache path.
         */
        public Builder setProcessName(String processName) {
            AppInfo.processName = processName;
            return this;
        }

        public Builder setTracePkg(String tracePkg) {
            mSettings.setTracePkg(tracePkg);
            return this;
        }

        public Builder withHttpDelegate(IHttpDelegate iHttpDelegate) {
            mSettings.setHttpDelegate(iHttpDelegate);
            return this;
        }
    }

    /**
     * Never returns null: before init or after exit, a fresh sink-less SimpleLog is returned on
     * each call.
     */
    public ISimpleLog getSimpleLog() {
        SimpleLog simpleLog = mSimpleLog;
        return simpleLog == null ? new SimpleLog(null) : simpleLog;
    }

    /**
     * Static write that changes the name createPathWithProcessName uses for every Builder, not
     * just this Logger.
     */
    public void setProcessName(String processName) {
        AppInfo.processName = processName;
    }

    /**
     * True only when a non-empty openId equals the config's openId or a non-empty imei equals its
     * imei. Empty inputs never match, and a null config gives false.
     */
    public boolean shouldUpload(UserTraceConfigDto userTraceConfigDto, String openId, String imei) {
        if (userTraceConfigDto != null) {
            if ((!TextUtils.isEmpty(openId) && TextUtils.equals(openId, userTraceConfigDto.getOpenId()))
                    || (!TextUtils.isEmpty(imei) && TextUtils.equals(imei, userTraceConfigDto.getImei()))) {
                return true;
            }
            return false;
        }
        return false;
    }
}
