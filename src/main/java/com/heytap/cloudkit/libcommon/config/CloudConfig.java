/*
 * Holds the settings for cloud file transfer: app credentials, host, environment, logging,
 * concurrency limits, a local free-space floor, file expiry and per-module parallel configs. A
 * Builder starts from defaults and takes values through chained setters. Its build() checks the
 * required strings and the region list before the private constructor copies the builder's fields.
 * After construction some values can still be changed through setters, while the final ones
 * cannot. Per-module parallel configs are looked up by a key joined from a module name and an IO
 * task type.
 */
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.cloud.CloudKitLog;
import app.cloud.LogLifecycle;

import parallel.CloudModuleParallelConfig;

@Keep
public class CloudConfig {
  /**
   * Upper bounds checked by the builder's setters; going above one only logs an error, and the
   * larger value is still stored.
   */
  public static final int MAX_PARALLEL_FILE_COUNT = 4;
  public static final int MAX_PARALLEL_SLICE_COUNT = 4;
  /**
   * Default for Builder.parallelFileCount; the slice count instead defaults to its maximum.
   */
  public static final int DEFAULT_PARALLEL_FILE_COUNT = 2;

  private String hostSuffix;
  private CloudEnv env;
  private String appId;
  private String appKey;
  private String appSecretKey;
  private String appPkgId;
  private CloudLogLevel consoleLogLevel;
  private final boolean enableRequestNet; // 是否启用真实的网络请求
  private final boolean enableHttp; // 是否启用http

  private int parallelFileCount; // 并发同时进行文件上传或下载的个数
  private int parallelSliceCount; // 并发同步的单个文件上传或下载分片数
  private int maxWaitFileCount; // 允许同时等待上传的文件个数
  private final int uploadBufferSize; // 分片上传时的buffer大小
  private long minAvailableLocalSpace; // 每次上传下载时最小的本地可用空间限制

  private final Application application;
  private final LogLifecycle cloudConsoleLogProvider; // 调试日志实现
  private boolean isWriteLogFile; // 是否写入日志文件
  private final CloudRepeatFileConfig cloudRepeatFileConfig; // 重复文件配置
  private final int expiredDay; // 文件过期天数
  private List<String> cloudSupportRegionList;

  /**
   * The empty map here is replaced in the constructor by the builder's own map object, so config
   * and builder share that one instance.
   */
  private Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap = new HashMap<>();

  /**
   * Reached only from Builder.build after its checks pass; the public setters below change values
   * later without repeating those checks.
   */
  private CloudConfig(Builder builder) {
    hostSuffix = builder.hostSuffix;
    appId = builder.appId;
    appPkgId = builder.appPkgId;
    appKey = builder.appKey;
    appSecretKey = builder.appSecretKey;
    this.env = builder.env;
    this.consoleLogLevel = builder.consoleCloudLogLevel;
    this.application = builder.application;

    this.parallelFileCount = builder.parallelFileCount;
    this.parallelSliceCount = builder.parallelSliceCount;
    this.maxWaitFileCount = builder.maxWaitFileCount;
    this.minAvailableLocalSpace = builder.minAvailableLocalSpace;

    this.enableRequestNet = builder.enableRequestNet;
    this.enableHttp = builder.enableHttp;
    this.isWriteLogFile = builder.isWriteLogFile;
    this.cloudConsoleLogProvider = builder.cloudConsoleLogProvider;
    this.cloudRepeatFileConfig = builder.cloudRepeatFileConfig;
    this.expiredDay = builder.expiredDay;
    this.cloudSupportRegionList = builder.cloudSupportRegionList;
    this.uploadBufferSize = builder.uploadBufferSize;
    this.cloudModuleParallelConfigMap = builder.cloudModuleParallelConfigMap;
  }

  /**
   * The field is named hostSuffix but is read and written as the host, here and in setHost.
   */
  public String getHost() {
    return hostSuffix;
  }

  public CloudEnv getEnv() {
    return env;
  }

  public String getAppId() {
    return appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public int getParallelFileCount() {
    return parallelFileCount;
  }

  public void setParallelFileCount(int parallelFileCount) {
    this.parallelFileCount = parallelFileCount;
  }

  public int getParallelSliceCount() {
    return parallelSliceCount;
  }

  public void setParallelSliceCount(int parallelSliceCount) {
    this.parallelSliceCount = parallelSliceCount;
  }

  public int getMaxWaitFileCount() {
    return maxWaitFileCount;
  }

  public void setMaxWaitFileCount(int maxWaitFileCount) {
    this.maxWaitFileCount = maxWaitFileCount;
  }

  public void setEnv(CloudEnv env) {
    this.env = env;
  }

  public LogLifecycle getCloudConsoleLogProvider() {
    return cloudConsoleLogProvider;
  }

  public CloudLogLevel getConsoleLogLevel() {
    return consoleLogLevel;
  }

  public boolean isWriteLogFile() {
    return isWriteLogFile;
  }

  public String getAppPkgId() {
    return appPkgId;
  }

  public String getAppSecretKey() {
    return appSecretKey;
  }

  public void setHost(String host) {
    this.hostSuffix = host;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setAppSecretKey(String appSecretKey) {
    this.appSecretKey = appSecretKey;
  }

  public void setAppPkgId(String appPkgId) {
    this.appPkgId = appPkgId;
  }

  public Application getApplication() {
    return application;
  }

  public CloudRepeatFileConfig getCloudRepeatFileConfig() {
    return cloudRepeatFileConfig;
  }

  public boolean isEnableRequestNet() {
    return enableRequestNet;
  }

  public boolean isEnableHttp() {
    return enableHttp;
  }

  public long getMinAvailableLocalSpace() {
    return minAvailableLocalSpace;
  }

  public int getExpiredDay() {
    return expiredDay;
  }

  public List<String> getCloudSupportRegionList() {
    return cloudSupportRegionList;
  }

  public int getUploadBufferSize() {
    return uploadBufferSize;
  }

  /**
   * Joins the module and task type with an underscore, so module "backup" with type 1 gives
   * "backup_1"; getCloudModuleParallelConfig builds its lookup key the same way.
   */
  public static String getModuleAndIOTypeKey(String module, int ioIOTaskType) {
    return new StringBuffer(module).append("_").append(ioIOTaskType).toString();
  }

  /**
   * HashMap.get returns null when no config was stored under this module and type pair, so callers
   * must handle a missing entry.
   */
  public CloudModuleParallelConfig getCloudModuleParallelConfig(
      String module, int ioIOTaskType) {
    return cloudModuleParallelConfigMap.get(getModuleAndIOTypeKey(module, ioIOTaskType));
  }

  @Keep
  public static class Builder {

    /**
     * Log tag used for both CloudKitLog and android.util.Log output from the setters.
     */
    private static final String TAG = "CloudConfig";
    private final Application application;
    private String hostSuffix;
    private CloudEnv env;

    private String appId;
    private String appKey;
    private String appSecretKey;
    private String appPkgId;

    /**
     * Console logging is off unless setConsoleLogLevel chooses a level.
     */
    private CloudLogLevel consoleCloudLogLevel = CloudLogLevel.LEVEL_NONE;
    private boolean enableRequestNet; // 是否启用真实的网络请求
    private boolean enableHttp; // 是否启用http
    private int parallelFileCount = DEFAULT_PARALLEL_FILE_COUNT; // 并发同时进行文件上传或下载的个数
    private int parallelSliceCount =
        MAX_PARALLEL_SLICE_COUNT; // 并发同步的单个文件上传或下载分片数
    private int maxWaitFileCount = 100; // 允许同时等待上传的文件个数
    /**
     * 2 * 1024 * 1024 is computed as an int (2097152); the trailing 1024L promotes the product to
     * long, giving 2147483648 bytes (2 GiB) without int overflow.
     */
    private long minAvailableLocalSpace = 2 * 1024 * 1024 * 1024L; // 每次上传下载时最小的本地可用空间限制

    /**
     * Replaced only through setRepeatFileInOneDayConfig.
     */
    private CloudRepeatFileConfig cloudRepeatFileConfig =
        CloudRepeatFileConfig.getDefault(); // 单个文件单天重复上传下载配置
    /**
     * Stays 0 unless setUploadBufferSize is called.
     */
    private int uploadBufferSize;
    private LogLifecycle cloudConsoleLogProvider;
    private boolean isWriteLogFile = true;
    /**
     * Files expire after 3 days unless setFileExpiredDay changes it.
     */
    private int expiredDay = 3;

    private List<String> cloudSupportRegionList; // 支持的地区列表

    /**
     * The same map instance is handed to the built CloudConfig rather than copied.
     */
    private final Map<String, CloudModuleParallelConfig> cloudModuleParallelConfigMap =
        new HashMap<>();

    /**
     * The application is stored as given; build() does not check it.
     */
    public Builder(Application application) {
      this.application = application;
    }

    public CloudConfig.Builder setConsoleLogLevel(CloudLogLevel consoleLogLevel) {
      this.consoleCloudLogLevel = consoleLogLevel;
      return this;
    }

    /**
     * The value is stored first, so an oversized count is kept: 4 passes silently, 5 logs an error
     * and is still used.
     */
    public CloudConfig.Builder setParallelFileCount(int parallelFileCount) {
      this.parallelFileCount = parallelFileCount;
      if (parallelFileCount > MAX_PARALLEL_FILE_COUNT) {
        CloudKitLog.error(TAG,  "setParallelFileCount please set parallelFileCount < "
                + MAX_PARALLEL_FILE_COUNT + " for memory");
      }
      Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
      return this;
    }

    /**
     * Same rule as setParallelFileCount: a value above MAX_PARALLEL_SLICE_COUNT is kept and only
     * logged as an error.
     */
    public CloudConfig.Builder setParallelSliceCount(int parallelSliceCount) {
      this.parallelSliceCount = parallelSliceCount;
      if (parallelSliceCount > MAX_PARALLEL_SLICE_COUNT) {
        CloudKitLog.error(
                TAG, "setParallelSliceCount please set parallelSliceCount < " + MAX_PARALLEL_SLICE_COUNT + " for memory");
      }
      Log.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
      return this;
    }

    /**
     * No range check; the value is passed through to CloudConfig.getUploadBufferSize.
     */
    public CloudConfig.Builder setUploadBufferSize(int uploadBufferSize) {
      this.uploadBufferSize = uploadBufferSize;
      Log.i(TAG, "setUploadBufferSize uploadBufferSize:" + uploadBufferSize);
      return this;
    }

    /**
     * Accepted as given, with no upper or lower bound.
     */
    public CloudConfig.Builder setMaxWaitFileCount(int maxWaitFileCount) {
      this.maxWaitFileCount = maxWaitFileCount;
      Log.i(TAG, "setMaxWaitFileCount maxWaitFileCount:" + maxWaitFileCount);
      return this;
    }

    public CloudConfig.Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public CloudConfig.Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public CloudConfig.Builder setHost(String host) {
      this.hostSuffix = host;
      return this;
    }

    public CloudConfig.Builder setCloudConsoleLogProvider(LogLifecycle cloudConsoleLogProvider) {
      this.cloudConsoleLogProvider = cloudConsoleLogProvider;
      return this;
    }

    public CloudConfig.Builder addCloudModuleParallelConfig(
        final CloudModuleParallelConfig cloudModuleParallelConfig) {
      Objects.requireNonNull(cloudModuleParallelConfig);
      throw null;
    }

    public CloudConfig.Builder setEnableRequestNet(boolean enableRequestNet) {
      this.enableRequestNet = enableRequestNet;
      return this;
    }

    public CloudConfig.Builder setEnableHttp(boolean enableHttp) {
      this.enableHttp = enableHttp;
      return this;
    }

    public CloudConfig.Builder setWriteLogFile(boolean writeLogFile) {
      isWriteLogFile = writeLogFile;
      return this;
    }

    public CloudConfig.Builder setAppPkgId(String appPkgId) {
      this.appPkgId = appPkgId;
      return this;
    }

    public CloudConfig.Builder setAppSecretKey(String appSecretKey) {
      this.appSecretKey = appSecretKey;
      return this;
    }

    public CloudConfig.Builder setRepeatFileInOneDayConfig(
        CloudRepeatFileConfig cloudRepeatFileConfig) {
      this.cloudRepeatFileConfig = cloudRepeatFileConfig;
      return this;
    }

    /**
     * Overrides the 2 GiB default; any long, including zero or a negative value, is accepted.
     */
    public CloudConfig.Builder setMinAvailableLocalSpace(long minAvailableLocalSpace) {
      this.minAvailableLocalSpace = minAvailableLocalSpace;
      return this;
    }

    public CloudConfig.Builder setEnv(CloudEnv env) {
      this.env = env;
      return this;
    }

    /**
     * The list is stored by reference, so later changes by the caller are seen by the built
     * config; build() requires it to be non-null and non-empty.
     */
    public CloudConfig.Builder setCloudSupportRegionList(List<String> cloudSupportRegionList) {
      this.cloudSupportRegionList = cloudSupportRegionList;
      return this;
    }

    public CloudConfig.Builder setFileExpiredDay(int fileExpiredDay) {
      this.expiredDay = fileExpiredDay;
      return this;
    }

    /**
     * Checks run in a fixed order, appId, appPkgId, appKey, appSecretKey, host, then region list,
     * and the first failure throws, so the message names only that first missing value.
     * TextUtils.isEmpty treats both null and "" as missing. Numeric settings and the application
     * are not validated.
     */
    public CloudConfig build() throws IllegalArgumentException {
      if (TextUtils.isEmpty(appId)) {
        throw new IllegalArgumentException("appId must mot be null or empty");
      }

      if (TextUtils.isEmpty(appPkgId)) {
        throw new IllegalArgumentException("appPkgId must mot be null or empty");
      }

      if (TextUtils.isEmpty(appKey)) {
        throw new IllegalArgumentException("appKey must mot be null or empty");
      }

      if (TextUtils.isEmpty(appSecretKey)) {
        throw new IllegalArgumentException("appSecretKey must mot be null or empty");
      }

      if (TextUtils.isEmpty(hostSuffix)) {
        throw new IllegalArgumentException("host must mot be null or empty");
      }

      if (cloudSupportRegionList == null || cloudSupportRegionList.isEmpty()) {
        throw new IllegalArgumentException("cloud support region list must mot be null or empty");
      }

      // Falling back to RELEASE also writes into the builder, so a later build() from the same
      // builder gets RELEASE too.
      if (env == null) {
        env = CloudEnv.RELEASE;
      }

      return new CloudConfig(this);
    }
  }
}
