/*
 * Broadcast receiver that reports the current network info as a Network_Info LogEntry through the
 * StatsReporter.
 */
package crash.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logentry.LogEntry;

import network.NetworkInfoUtil;

import app.stats.StatsReporter;
import app.stats.StatsSink;

public final class NetworkReceiver extends BroadcastReceiver {
    public StatsSink reporter;

    public NetworkReceiver(StatsSink reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                if (null != reporter) {
                    LogEntry logEntry = new LogEntry("Network_Info",
                            NetworkInfoUtil.getNetworkInfo(), (byte) 4, null, null);
                    ((StatsReporter) reporter).report(logEntry);
                }
            }
        })).start();
    }
}
