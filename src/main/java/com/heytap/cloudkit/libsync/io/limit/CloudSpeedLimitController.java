/*
 * Throttles the shared HTTP client's upload and download bandwidth by keeping one process-wide
 * controller with two limiters: a server limit that expires at a timestamp and an app limit that
 * is switched on and off. checkAndLimitSpeed picks the first active limiter, registers speed
 * listeners, and turns its percent into upper bounds based on measured and peak speeds. Speed
 * callbacks feed setDownSpeed and setUpSpeed, which re-run the check only when a new peak is seen.
 * A network change clears the peaks and lifts the caps, and when no limiter is active the caps are
 * lifted and the listeners removed.
 */
package com.heytap.cloudkit.libsync.io.limit;

import app.fenvenia.CloudRetrofitProvider;
import app.util.NetworkStateMonitor;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.netrequest.taphttp.CloudSpeedListener;
import com.heytap.cloudkit.libcommon.netrequest.taphttp.CloudTapHttpSpeedCompat;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.CloudIOLimitResult;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CloudSpeedLimitController implements NetworkStateMonitor.NetStateListener {
  private static final String TAG = "CloudSpeedLimitController";
  /**
   * Headroom added to the current measured speed while it is below the target share, so the cap
   * grows gradually. The sum is scaled by SPEED_UP_GAP before it is passed as an upper bound.
   */
  private static final long SPEED_UP_256 = 256;
  private static final long SPEED_UP_GAP = 1024;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile CloudSpeedLimitController cloudSpeedLimitController;
  private boolean register = false;
  /**
   * Insertion order decides priority: SERVER is put before APP, so an active server limit is
   * applied ahead of an app limit.
   */
  private final Map<String, ICloudSpeedLimiter> cloudSpeedLimiterMap = new LinkedHashMap<>();
  /**
   * -1 means no speed has been measured since start or since the last network change, and the
   * limit methods skip that direction until a callback arrives.
   */
  private double downSpeed = -1;
  private double upSpeed = -1;
  /**
   * Highest speed seen since the last clearMaxSpeed; it is the full-speed reference that
   * limitPercent is applied to.
   */
  private double maxDownSpeed = 0;
  private double maxUpSpeed = 0;

  private CloudSpeedLimitController() {
    cloudSpeedLimiterMap.put(CloudSpeedLimitType.SERVER.type, new CloudServerSpeedLimiter());
    cloudSpeedLimiterMap.put(CloudSpeedLimitType.APP.type, new CloudAppSpeedLimiter());
    // Registering as a network listener makes every network change call clearMaxSpeed, so peaks
    // measured on one network are not used on another.
    NetworkStateMonitor.getInstance().listeners.add(this);
    CloudRetrofitProvider provider = CloudRetrofitProvider.getInstance();
    // Re-runs checkAndLimitSpeed when the provider reports success, so the current active limiter
    // is applied again at that point.
    CloudRetrofitProvider.SuccessCallback callback = new CloudRetrofitProvider.SuccessCallback() {
      @Override
      public void setSuccess() {
        CloudIOLogger.i(TAG, "setLimitIOHttpClientListener setSuccess");
        checkAndLimitSpeed();
      }
    };
    // only the first listener is kept
    if (provider.listener == null) {
      provider.listener = callback;
    }
  }

  /**
   * Returns both directions to the unmeasured state and lifts the caps, but leaves the speed
   * listeners registered, so new callbacks rebuild the peaks.
   */
  private synchronized void clearMaxSpeed() {
    this.maxDownSpeed = 0;
    this.maxUpSpeed = 0;
    this.downSpeed = -1;
    this.upSpeed = -1;
    restoreDownSpeed();
    restoreUpSpeed();
    CloudIOLogger.i(TAG, "clearMaxSpeed");
  }

  /**
   * Example: maxDownSpeed 1000 and limitPercent 0.5. At downSpeed 300 the ratio is 0.3, so the
   * bound becomes (300+256)*1024. At downSpeed 600 the ratio is 0.6, so the bound becomes
   * (long)(1000*0.5)*1024 = 512000.
   */
  private void doDownLimitSpeed(double limitPercent) {
    CloudIOLogger.d(TAG, "doDownLimitSpeed limitPercent:" + limitPercent + ", downSpeed:" + downSpeed);
    if (downSpeed < 0) {
      return;
    }
    // Below the configured minimum, throttling is dropped for this direction instead of being
    // tightened further.
    if (downSpeed < CloudIOConfig.getMinDownSpeed()) {
      CloudTapHttpSpeedCompat.getInstance().setDownSpeedLimit(1);
      CloudIOLogger.i(TAG, "doDownLimitSpeed restoreDownSpeed downSpeed:" + downSpeed);
      restoreDownSpeed();
      return;
    }
    double currentUploadPercent = 0;
    // With no peak above 1 the ratio stays 0, so any positive limitPercent takes the gradual-raise
    // branch.
    if (maxDownSpeed > 1) {
      currentUploadPercent = downSpeed / maxDownSpeed;
    }
    CloudIOLogger.d(TAG, "doDownLimitSpeed currentDownPercent:" + currentUploadPercent + ", limitPercent:" + limitPercent);
    if (currentUploadPercent < limitPercent) {
      long upSpeed = (long) (downSpeed + SPEED_UP_256);
      CloudIOLogger.i(TAG, "doDownLimitSpeed up speed limit abs:" + upSpeed);
      CloudTapHttpSpeedCompat.getInstance().setDownSpeedUpperBound(upSpeed * SPEED_UP_GAP);
      return;
    }
    long upSpeed = (long) (maxDownSpeed * limitPercent);
    CloudIOLogger.i(TAG, "doDownLimitSpeed apply speed limit abs:" + upSpeed);
    // If maxDownSpeed*limitPercent truncates to 0, no new bound is set and whatever bound was set
    // before stays in place.
    if (upSpeed > 0) {
      CloudTapHttpSpeedCompat.getInstance().setDownSpeedUpperBound(upSpeed * SPEED_UP_GAP);
    }
  }

  /**
   * Listeners are registered first so speed measurements start arriving. Until the first callback,
   * both speeds are -1 and no cap is set.
   */
  private void doLimitSpeed(ICloudSpeedLimiter cloudSpeedLimiter) {
    registerSpeedListener();
    double limitPercent = cloudSpeedLimiter.limitPercent();
    doDownLimitSpeed(limitPercent);
    doUpLimitSpeed(limitPercent);
  }

  /**
   * Mirrors doDownLimitSpeed for uploads, using the upload minimum and the upload peak. The local
   * upSpeed shadows the field, which is why the raise branch reads this.upSpeed.
   */
  private void doUpLimitSpeed(double limitPercent) {
    CloudIOLogger.i(TAG, "doUpLimitSpeed limitPercent:" + limitPercent + ", upSpeed:" + upSpeed);
    if (upSpeed < 0) {
      return;
    }
    if (upSpeed < CloudIOConfig.getMinUpSpeed()) {
      CloudIOLogger.i(TAG, "doUpLimitSpeed restoreUpSpeed upSpeed:" + upSpeed);
      restoreUpSpeed();
      return;
    }
    double currentUploadPercent = 0;
    if (maxUpSpeed > 1) {
      currentUploadPercent = upSpeed / maxUpSpeed;
    }
    CloudIOLogger.i(TAG, "doUpLimitSpeed currentUploadPercent:" + currentUploadPercent + ", limitPercent:" + limitPercent);
    if (currentUploadPercent < limitPercent) {
      long upSpeed = (long) (this.upSpeed + SPEED_UP_256);
      CloudIOLogger.i(TAG, "doUpLimitSpeed up speed limit abs:" + upSpeed);
      CloudTapHttpSpeedCompat.getInstance().setUpSpeedUpperBound(upSpeed * SPEED_UP_GAP);
      return;
    }
    long upSpeed = (long) (maxUpSpeed * limitPercent);
    CloudIOLogger.i(TAG, "doUpLimitSpeed apply speed limit abs:" + upSpeed + ", maxUpSpeed:" + maxUpSpeed);
    if (upSpeed > 0) {
      CloudTapHttpSpeedCompat.getInstance().setUpSpeedUpperBound(upSpeed * SPEED_UP_GAP);
    }
  }

  public static CloudSpeedLimitController getInstance() {
    if (cloudSpeedLimitController == null) {
      synchronized (CloudSpeedLimitController.class) {
        if (cloudSpeedLimitController == null) {
          cloudSpeedLimitController = new CloudSpeedLimitController();
        }
      }
    }
    return cloudSpeedLimitController;
  }

  /**
   * The flag records only the download registration result, so a failed upload registration alone
   * does not cause a retry. Both listeners report every 8 seconds, and an exception leaves the
   * flag unchanged.
   */
  private synchronized void registerSpeedListener() {
    try {
      if (!this.register) {
        CloudTapHttpSpeedCompat.getInstance().registerSpeedListener(CloudIOType.UPLOAD.getType(), new MySpeedListener(new WeakReference<CloudSpeedLimitController>(this)), 8, TimeUnit.SECONDS);
        this.register = CloudTapHttpSpeedCompat.getInstance().registerSpeedListener(CloudIOType.DOWNLOAD.getType(), new MySpeedListener(new WeakReference<CloudSpeedLimitController>(this)), 8, TimeUnit.SECONDS);
        CloudIOLogger.i(TAG, "registerSpeedListener register:" + this.register);
      }
    } catch (Exception e) {
      CloudIOLogger.e(TAG, "registerSpeedListener exception");

    }
  }

  /**
   * Every value is stored for the next check, but only a new peak triggers checkAndLimitSpeed
   * right away, because the peak is the base of the cap.
   */
  private synchronized void setDownSpeed(double downSpeed) {
    this.downSpeed = downSpeed;
    if (maxDownSpeed < downSpeed) {
      maxDownSpeed = downSpeed;
      checkAndLimitSpeed();
    }
  }

  /**
   * Copies the values into the stored SERVER limiter instead of replacing it. Its setLimit ignores
   * the flag, so the copied timestamp alone decides whether the server limit is active.
   */
  private synchronized void setServerSpeedLimiter(ICloudSpeedLimiter limiter) {
    ICloudSpeedLimiter cloudSpeedLimiter = cloudSpeedLimiterMap.get(CloudSpeedLimitType.SERVER.type);
    if (cloudSpeedLimiter == null) {
      return;
    }
    cloudSpeedLimiter.setLimit(limiter.isLimit());
    cloudSpeedLimiter.setLimitPercent(limiter.limitPercent());
    cloudSpeedLimiter.setLimitToTs(limiter.limitToTs());
    checkAndLimitSpeed();
  }

  private synchronized void setUpSpeed(double upSpeed) {
    this.upSpeed = upSpeed;
    if (maxUpSpeed < upSpeed) {
      maxUpSpeed = upSpeed;
      checkAndLimitSpeed();
    }
  }

  private synchronized void unRegisterSpeedListener() {
    try {
      if (register) {
        CloudTapHttpSpeedCompat.getInstance().unregisterSpeedListener(CloudIOType.UPLOAD.getType());
        CloudTapHttpSpeedCompat.getInstance().unregisterSpeedListener(CloudIOType.DOWNLOAD.getType());
        CloudIOLogger.i(TAG, "unRegisterSpeedListener ");
        register = false;
      }
    } catch (Exception e) {
      CloudIOLogger.e(TAG, "unregisterSpeedListener exception");
    }
  }

  /**
   * Resets the percent to 1 along with the flag, so a later check falls through to the server
   * limit or restores normal speed.
   */
  public synchronized void cancelAppSpeedLimiter() {
    ICloudSpeedLimiter cloudSpeedLimiter = cloudSpeedLimiterMap.get(CloudSpeedLimitType.APP.type);
    if (cloudSpeedLimiter != null) {
      cloudSpeedLimiter.setLimit(false);
      cloudSpeedLimiter.setLimitPercent(1);
      CloudIOLogger.i(TAG, "cancelAppSpeedLimiter ");
      checkAndLimitSpeed();
    }
  }

  /**
   * Only the first active limiter in map order is applied, even if several are active. If none is
   * active, caps are lifted and the listeners unregistered.
   */
  public synchronized void checkAndLimitSpeed() {
    CloudIOLogger.d(TAG, "checkAndLimitSpeed ");
    for (Map.Entry<String, ICloudSpeedLimiter> entry : cloudSpeedLimiterMap.entrySet()) {
      ICloudSpeedLimiter cloudSpeedLimiter = entry.getValue();
      // For the server limiter this check also resets an expired limit's percent to 1.
      if (cloudSpeedLimiter.isLimit()) {
        CloudIOLogger.i(TAG, "checkAndLimitSpeed apply " + cloudSpeedLimiter);
        doLimitSpeed(cloudSpeedLimiter);
        return;
      }
    }
    CloudIOLogger.i(TAG, "checkAndLimitSpeed not isLimit");
    restoreToNormalSpeed();
  }

  @Override
  public void onNetChange(int netState) {
    CloudIOLogger.i(TAG, "onNetChange");
    clearMaxSpeed();
  }

  @Override
  public void onNetConnected() {

  }

  /**
   * Unregistering here clears the register flag, so the next applied limit registers the listeners
   * again.
   */
  public synchronized void restoreToNormalSpeed() {
    CloudIOLogger.i(TAG, "restoreToNormalSpeed");
    restoreDownSpeed();
    restoreUpSpeed();
    unRegisterSpeedListener();
  }

  /**
   * A limit value of 1 is what this class passes to return a direction to normal speed.
   */
  private void restoreDownSpeed() {
    CloudTapHttpSpeedCompat.getInstance().setDownSpeedLimit(1);
  }

  private void restoreUpSpeed() {
    CloudTapHttpSpeedCompat.getInstance().setUpSpeedLimit(1);
  }

  /**
   * Percent is a share of the peak measured speed; for example, 0.5 caps speed at about half the
   * highest speed seen.
   */
  public synchronized void setAppSpeedLimiter(double percent) {
    ICloudSpeedLimiter cloudSpeedLimiter = cloudSpeedLimiterMap.get(CloudSpeedLimitType.APP.type);
    if (cloudSpeedLimiter != null) {
      cloudSpeedLimiter.setLimit(true);
      cloudSpeedLimiter.setLimitPercent(percent);
      CloudIOLogger.i(TAG, "setAppSpeedLimiter limitPercent:" + percent);
      checkAndLimitSpeed();
    }
  }

  public synchronized void setServerLimitConfig(CloudIOLimitResult cloudIOLimitResult) {
    // A missing result or a non-positive rate or duration clears the server limit by copying a
    // timestamp of 0 and a percent of 1.
    if (cloudIOLimitResult == null || cloudIOLimitResult.speedRate <= 0 || cloudIOLimitResult.limitSpeedMin <= 0) {
      CloudServerSpeedLimiter limiter = new CloudServerSpeedLimiter();
      limiter.setLimitPercent(1);
      limiter.setLimitToTs(0);
      CloudIOLogger.i(TAG, "setServerLimitConfig clear :" + limiter);
      setServerSpeedLimiter(limiter);
      return;
    }
    ICloudSpeedLimiter cloudSpeedLimiter = cloudSpeedLimiterMap.get(CloudSpeedLimitType.SERVER.type);
    if (cloudSpeedLimiter == null) {
      return;
    }
    // While a server limit is active, only a rate lower than the stored percent replaces it. An
    // equal or looser rate leaves the current server limit as it is.
    if (!cloudSpeedLimiter.isLimit() || cloudIOLimitResult.speedRate < cloudSpeedLimiter.limitPercent()) {
      CloudServerSpeedLimiter limiter = new CloudServerSpeedLimiter();
      long curTs = System.currentTimeMillis();
      // limitSpeedMin is in minutes; for example, 5 becomes now + 300000 ms.
      long limitTs = curTs + cloudIOLimitResult.limitSpeedMin * 60 * 1000L;
      limiter.setLimitPercent(cloudIOLimitResult.speedRate);
      limiter.setLimitToTs(limitTs);
      CloudIOLogger.i(TAG, "setServerLimitConfig apply " + limiter);
      setServerSpeedLimiter(limiter);
    }
  }

  /**
   * Holds the controller through a weak reference so the registered listener does not keep it
   * alive. If it has been collected, callbacks do nothing.
   */
  public static class MySpeedListener implements CloudSpeedListener {
    private final WeakReference<CloudSpeedLimitController> speedLimitControllerWeakReference;

    public MySpeedListener(WeakReference<CloudSpeedLimitController> speedLimitControllerWeakReference) {
      this.speedLimitControllerWeakReference = speedLimitControllerWeakReference;
    }

    @Override
    public void downSpeedCallback(double downSpeed, double downSpeedLimit) {
      CloudIOLogger.d(TAG, "downSpeedCallback downSpeed:" + downSpeed + " downLimit:" + downSpeedLimit);
      CloudSpeedLimitController oViewModel = speedLimitControllerWeakReference.get();
      if (oViewModel == null) {
        return;
      }
      CloudSpeedLimitController viewModel = oViewModel;
      viewModel.setDownSpeed(downSpeed);
      CloudIOLogger.d(TAG, "downSpeedCallback maxDownSpeed:" + viewModel.maxDownSpeed);
      // Runs after setDownSpeed, so a below-minimum sample lifts the download cap even if the peak
      // check just re-applied a limit.
      if (downSpeed < CloudIOConfig.getMinDownSpeed()) {
        CloudIOLogger.w(TAG, "downSpeedCallback speed too low,restore down speed");
        //下载速度小于最低速度时,恢复到正常速度
        viewModel.restoreDownSpeed();
      }

    }


    @Override
    public void upSpeedCallback(double upSpeed, double upSpeedLimit) {
      CloudIOLogger.d(TAG, "upSpeedCallback upSpeed:" + upSpeed + " upLimit:" + upSpeedLimit);
      CloudSpeedLimitController oViewModel = speedLimitControllerWeakReference.get();
      if (oViewModel == null) {
        return;
      }
      CloudSpeedLimitController viewModel = oViewModel;
      viewModel.setUpSpeed(upSpeed);
      CloudIOLogger.d(TAG, "upSpeedCallback maxUpSpeed:" + viewModel.maxUpSpeed);
      // Same as the download case: a sample below the upload minimum lifts the upload cap after
      // the new speed is stored.
      if (upSpeed < CloudIOConfig.getMinUpSpeed()) {
        CloudIOLogger.w(TAG, "upSpeedCallback speed too low,restore up speed");
        //上传速度小于最低速度时,恢复到正常速度
        viewModel.restoreUpSpeed();
      }
    }
  }

}
