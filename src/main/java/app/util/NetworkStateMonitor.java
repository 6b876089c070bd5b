/*
 * Tracks the device's network state as one int shared by all callers and notifies registered
 * listeners when it changes. The value starts at -1 and is filled lazily by getNetworkState from a
 * one-time ConnectivityManager query. After that, the NetworkCallback methods overwrite it through
 * updateNetworkState, which compares the old and new values before calling listeners. In the
 * values the code writes, 0 is no usable network, 1 is Wi-Fi and 5 is cellular or another
 * available network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import app.cloud.CloudKitLog;

public final class NetworkStateMonitor extends ConnectivityManager.NetworkCallback {
  /**
   * Volatile, so the double-checked creation in getInstance never hands another thread a partly
   * built object.
   */
  public static volatile NetworkStateMonitor instance;
  /**
   * Copy-on-write, so updateNetworkState iterates a snapshot while other threads add or remove
   * listeners.
   */
  public final CopyOnWriteArrayList<NetStateListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Volatile, so unlocked reads see writes made by callbacks.
   */
  public volatile int networkState = -1;

  public static NetworkStateMonitor getInstance() {
    if (instance == null) {
      synchronized (NetworkStateMonitor.class) {
        if (instance == null) {
          instance = new NetworkStateMonitor();
        }
      }
    }

    return instance;
  }

  /**
   * Queries the system only while the cached value is still -1. A query that throws also returns
   * -1, which leaves the cache unset, so the next call queries again.
   */
  public static int getNetworkState(Context context) {
    NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();

    if (monitor.networkState == -1) {
      synchronized (monitor) {
        if (monitor.networkState == -1) {
          monitor.networkState = NetworkStateMonitor.queryNetworkState(context);
        }
      }
    }

    return monitor.networkState;
  }

  /**
   * Reads the state straight from ConnectivityManager and does not touch the cache. Returns 0 when
   * there is no manager or no available active network, 1 when Wi-Fi is connected or connecting, 5
   * otherwise, and -1 if a call throws.
   */
  public static int queryNetworkState(Context context) {
    NetworkInfo networkInfo = null;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null == cm) {
      CloudKitLog.debug("FenveNiaStateUtil", "getNetworkStateImpl NETWORK_NONE0");
      return 0;
    } else
      try {
        networkInfo = cm.getActiveNetworkInfo();
        if (null != networkInfo) {
          CloudKitLog.debug("FenveNiaStateUtil", "getNetworkStateImpl activeNetInfo isAvailable:"
              + networkInfo.isAvailable() + ", isConnected:" + networkInfo.isConnected());

        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
          CloudKitLog.debug("FenveNiaStateUtil",
              "getNetworkStateImpl NETWORK_NONE1 activeNetInfo:" + networkInfo);
          return 0;
        }
        CloudKitLog.debug("FenveNiaStateUtil",
            "getNetworkStateImpl isConnected:" + (NetworkInfo.State.CONNECTED == networkInfo
                .getState()) + ", activeNetInfo.getType:" + networkInfo.getType());
        /**
         * 有可用网络时：WiFi 已连接或正在连接则视为 WiFi，否则视为移动网络
         */
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiNetworkInfo) {
          NetworkInfo.State state = wifiNetworkInfo.getState();
          if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return 1;
          }
        }
        // An available active network counts as 5 whenever Wi-Fi is idle, whatever that network's
        // type.
        return 5;
      } catch (Exception e) {
        CloudKitLog.error("FenveNiaStateUtil", "getNetworkStateImpl");
        return -1;
      }
  }

  /**
   * Synchronized, so concurrent callbacks apply one at a time and each sees the true previous
   * value. 0 -> 1 fires onNetChange(1) and then onNetConnected. 1 -> 5 fires only onNetChange(5).
   * -1 -> 1 fires nothing, because the first known value is not a change.
   */
  public final synchronized void updateNetworkState(int state) {
    final int preNetworkState = networkState;

    /**
     * 无网 -》有网
     */
    boolean isNetConnected = (networkState == 0 && state > 0);
    /**
     * 有网 -》 无网
     */
    boolean isNetDisConnected = (networkState > 0 && state <= 0);
    /**
     *  网络类型变化，wifi -》 4G 或 4G -> wifi
     */
    boolean isNetChange = (networkState != -1 && networkState != state);

    // The flags above compare against the old value, so they must be computed before this write.
    networkState = state;
    CloudKitLog.info("FenveNiaStateUtil", "threadId:" + Thread.currentThread().getId()
        + ", refreshNetStateInfoImpl preNetworkState:" + preNetworkState
        + " currentNetworkState:" + networkState + ", isNetConnected:"
        + isNetConnected + ", isNetDisConnected:" + isNetDisConnected
        + ", isNetChange:" + isNetChange);

    // Listeners run on the reporting thread while this monitor's lock is held.
    for (NetStateListener listener : listeners) {
      if (listener == null) {
        continue;
      }
      if (isNetChange) {
        listener.onNetChange(networkState);
      }
      if (isNetConnected) {
        listener.onNetConnected();
      }
    }

  }

  @Override
  public final void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
    super.onCapabilitiesChanged(network, networkCapabilities);

    // Only validated networks change the state. Wi-Fi wins when both transports are present, and
    // any other transport is only logged.
    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {//网络已验证可用
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        CloudKitLog.debug("FenveNiaStateUtil", "onCapabilitiesChanged: wifi");
        updateNetworkState(1);
      } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        CloudKitLog.debug("FenveNiaStateUtil", "onCapabilitiesChanged: mobile");
        updateNetworkState(5);
      } else {
        CloudKitLog.info("FenveNiaStateUtil", "onCapabilitiesChanged: other");
      }
    } else {
      CloudKitLog.info("FenveNiaStateUtil", "onCapabilitiesChanged: none ");
    }
  }

  @Override
  public final void onLost(final Network network) {
    super.onLost(network);
    CloudKitLog.debug("FenveNiaStateUtil", "onLost network");
    // Any lost network sets 0, even if another network is still up. A later validated capabilities
    // change can set the state again.
    updateNetworkState(0);
  }

  public interface NetStateListener {
    void onNetChange(int netState);

    void onNetConnected();
  }
}
