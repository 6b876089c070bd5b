/*
 * Connects this app to a summary service in another package over Android binding. bind starts a
 * binding to the binder pool. When the pool connects, it is asked for the "record_summary" binder,
 * which is wrapped as the service proxy and given the holder as its listener. Two fields carry the
 * state: service is non-null only while connected, and bound records whether bindService
 * succeeded, so bind and unbind must come in pairs. updateSummary forwards bundles only while
 * connected, and ConnectionListener hears each outcome.
 */
package client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.renlano.base.utils.DebugUtil;

import summary.RecordSummaryListener;
import summary.RecordSummaryService;
import summary.SummaryBinderPool;
import summary.SummaryBinderPoolCallback;

/**
 * Binds the summary app's binder pool, asks it for the record summary service and registers this
 * client's listener there.
 */
public class RecordSummaryServiceClient {

    private static final String TAG = "RecordSummaryServiceClient";
    /**
     * The pool's bind action, its interface name.
     */
    public static final String ACTION_BINDER_POOL = "com.oplus.summary.ISummaryBinderPool";
    /**
     * The key under which the pool hands out the summary service's binder.
     */
    private static final String EVENT_RECORD_SUMMARY = "record_summary";

    /**
     * Connection outcome of bind.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(ComponentName name);

        void onConnectFailed(String reason);
    }

    public SummaryCallback summaryCallback;
    public ConnectionListener connectionListener;
    /**
     * Created once per client, so the object that is registered is the same one unbind removes.
     */
    private final RecordSummaryHolder holder = new RecordSummaryHolder(this);
    private RecordSummaryService service;
    /**
     * Lets unbind call unbindService only after a bind that succeeded.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Read once, so that every outcome of this callback goes to the same listener.
            ConnectionListener listener = connectionListener;
            try {
                IBinder serviceBinder = new SummaryBinderPool.Stub.Proxy(binder)
                        .getServiceBinder(EVENT_RECORD_SUMMARY, new SummaryBinderPoolCallback.Stub() { });
                // The pool has no such service: service stays null, but bound stays true, so
                // unbind is still needed.
                if (serviceBinder == null) {
                    if (listener != null) {
                        listener.onConnectFailed("no record summary service");
                    }
                    return;
                }
                service = new RecordSummaryService.Stub.Proxy(serviceBinder);
                // Registering before onConnected lets reports arrive as soon as the caller hears
                // it is connected.
                service.registerListener(holder);
                if (listener != null) {
                    listener.onConnected();
                }
            } catch (RemoteException e) {
                DebugUtil.e(TAG, "onServiceConnected", e);
                service = null;
                if (listener != null) {
                    listener.onConnectFailed(String.valueOf(e.getMessage()));
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so bind does nothing until unbind, while Android may deliver
            // onServiceConnected again.
            service = null;
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onDisconnected(name);
            }
        }
    };

    /**
     * Already connected: reports onConnected again at once.
     */
    public void bind(Context context, String packageName) {
        if (service != null) {
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
            return;
        }
        // A bind is pending: the outcome will come from the connection callback.
        if (bound) {
            return;
        }
        Intent intent = new Intent(ACTION_BINDER_POOL).setPackage(packageName);
        // On false, bound stays false, so a later bind can try again.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound && connectionListener != null) {
            connectionListener.onConnectFailed("bind failed: " + packageName);
        }
    }

    public void unbind(Context context) {
        RecordSummaryService current = service;
        // Cleared first, so updateSummary returns false from this point on.
        service = null;
        if (current != null) {
            try {
                current.unregisterListener(holder);
            } catch (RemoteException e) {
                DebugUtil.e(TAG, "unregisterListener", e);
            }
        }
        // unbindService throws IllegalArgumentException for a connection that was never bound,
        // hence the check.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    /**
     * False when not connected or the call failed.
     */
    public boolean updateSummary(Bundle bundle) {
        // A local copy keeps one proxy for the call, even if the connection is cleared meanwhile.
        RecordSummaryService current = service;
        if (current == null) {
            return false;
        }
        try {
            current.updateSummary(bundle);
            return true;
        } catch (RemoteException e) {
            DebugUtil.e(TAG, "updateSummary", e);
            return false;
        }
    }

    /**
     * The listener the service calls back; it hands each report to its client's callback.
     */
    public static class RecordSummaryHolder extends RecordSummaryListener.Stub {
        public final RecordSummaryServiceClient client;

        public RecordSummaryHolder(RecordSummaryServiceClient client) {
            this.client = client;
        }
    }
}
