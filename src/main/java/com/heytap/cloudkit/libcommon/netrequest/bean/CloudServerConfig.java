/*
 * Server-side configuration for the SDK: rate limits, a forbidden time window, upload reporting
 * thresholds, gzip settings, slice and idle-connection counts, shutdown flags and per-app,
 * per-module full-recovery batch sizes. Most fields are public and set straight from parsed JSON.
 * The batch list is private, filled from the fullRecoveryBatchSize key and read only through
 * getFullRecoveryBatchSize, which matches entries against the app id held in the global
 * CloudSdkSettings.cloudConfig, so that setting must be in place before the lookup can succeed.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.config.CloudConfig;

import config.CloudSdkSettings;

import java.util.List;

import app.cloud.CloudKitLog;

@Keep
public class CloudServerConfig {
  private final String TAG = "CloudServerConfig";

  public String payH5Url;

  public String albumDNS;

  public int switchRecheckSize;

  public int switchRecheckTime;

  public ClientQps clientQps;

  public ClientQps clientLogQps;

  public ClientForbidden clientForbidden;

  /**
   * 是否开启上报
   * 默认true
   */
  public boolean isReport = true;

  /**一次上报最少需要的上传数量
   * 默认300
   */
  public static final int REPORT_MIN_COUNT = 300;
  /**
   * Starts at REPORT_MIN_COUNT (300) and keeps that value unless parsed data supplies another.
   */
  public int minUploadCount = REPORT_MIN_COUNT;
  public int batchUploadCount;

  /**
   * gzip提供是否开启开关
   */
  public Gzip gzip;

  public int parallelSliceCount;

  public int maxIoIdleConnections;

  public boolean shutdownSyncService = false;

  public boolean temporaryShutDown = false;

  // token检测
  public TokenChecker tokenChecker;

  public static final class TokenChecker {

  }

  /**
   * Gson maps the JSON key fullRecoveryBatchSize onto this list; a missing key leaves it null,
   * which the lookup treats the same as an empty list and answers -1.
   */
  @SerializedName("fullRecoveryBatchSize")
  private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;

  public int maxLogCheckReportInOneDay = -1;

  /**getFullRecoveryBatchSize
   * 获取服务端配置中指定模块的批量大小，无有效配置时返回-1
   * @param module
   */
  public int getFullRecoveryBatchSize(String module) {
    //验证参数有效性
    if (TextUtils.isEmpty(module) || cloudFullRecoveryBatchConfigs == null
        || cloudFullRecoveryBatchConfigs.isEmpty()) {
      CloudKitLog.warn(
          TAG,
          "getFullRecoveryBatchSize empty module:" + module + ", " + cloudFullRecoveryBatchConfigs);
      return -1;
    }
    // Matching needs the current app id from global settings; without it no entry could match, so
    // the lookup stops early with -1.
    if (CloudSdkSettings.cloudConfig == null || CloudSdkSettings.cloudConfig.getAppId() == null) {
      CloudKitLog.error(TAG, "getCloudConfig is null or appId is null");
      return -1;
    }
    String appId = CloudSdkSettings.cloudConfig.getAppId();
    // 遍历寻找符合条件的配置项
    for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs) {
      // 寻找匹配的项  根据appId与module
      if (!appId.equals(cloudFullRecoveryBatchConfig.getAppId())
          || !module.equals(cloudFullRecoveryBatchConfig.getContainer())) {
        continue;
      }
      int batchSize = cloudFullRecoveryBatchConfig.getBatchSize();
      // The first matching entry decides the result: a positive size is returned, while zero or a
      // negative size logs an error and ends the search. Example: entries (appA, notes, 0) then
      // (appA, notes, 50) give -1 for module notes, because the second entry is never reached.
      if (batchSize > 0) {
        return cloudFullRecoveryBatchConfig.getBatchSize();
      }
      CloudKitLog.error(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0 "
          + cloudFullRecoveryBatchConfig);
      break;
    }
    return -1;
  }

  @Override
  public String toString() {
    return "CloudServerConfig{" +
        "payH5Url='" + payH5Url + '\'' +
        ", albumDNS='" + albumDNS + '\'' +
        ", switchRecheckSize=" + switchRecheckSize +
        ", switchRecheckTime=" + switchRecheckTime +
        ", clientQps=" + clientQps +
        ", clientLogQps=" + clientLogQps +
        ", clientForbidden=" + clientForbidden +
        ", isReport=" + isReport +
        ", minUploadCount="+ minUploadCount +
        ", batchUploadCount=" + batchUploadCount +
        ", gzip=" + gzip +
        ", parallelSliceCount=" + parallelSliceCount +
        ", maxIoIdleConnections=" + maxIoIdleConnections +
        ", shutdownSyncService=" + shutdownSyncService +
        ", temporaryShutDown=" + temporaryShutDown +
        ", tokenChecker=" + null +
        ", fullRecoveryBatchSize=" + cloudFullRecoveryBatchConfigs +
        '}';
  }

  @Keep
  public static class ClientQps {
    public long time;

    public int count;

    @Override
    public String toString() {
      return "ClientQps{" +
          "time=" + time +
          ", count=" + count +
          '}';
    }
  }

  @Keep
  public static class Gzip {

    public boolean enable;
    public long size;

    @Override
    public String toString() {
      return "Gzip{" +
          "enable=" + enable +
          ", size=" + size +
          '}';
    }
  }

  @Keep
  public static class ClientForbidden {

    public long startTime;

    public long endTime;

    @Override
    public String toString() {
      return "ClientForbidden{" +
          "startTime=" + startTime +
          ", endTime=" + endTime +
          '}';
    }
  }
}
