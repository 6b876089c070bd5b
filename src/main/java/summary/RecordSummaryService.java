/*
 * Client-side Binder proxy for a remote summary service. Each call writes the interface token and
 * its arguments to a pooled Parcel, transacts on the remote binder with a fixed code and rethrows
 * any remote exception through readException. registerListener (code 6) and unregisterListener
 * (code 7) send the listener as a strong binder the service can call back on. updateSummary (code
 * 2) sends a Bundle.
 */
package summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecordSummaryService extends IInterface {

    public static abstract class Stub extends Binder implements RecordSummaryService {

        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }

        public static final class Proxy implements RecordSummaryService {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void registerListener(RecordSummaryListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    data.writeStrongInterface(listener);
                    // Flags 0 make the call synchronous, so the calling thread blocks until the
                    // service replies.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateSummary(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    // The 1 marker tells the receiver a Bundle follows; bundle must be non-null
                    // because writeToParcel is called on it directly.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, whereas a Stub returns itself.
                return this.remote;
            }

            @Override
            public final void unregisterListener(RecordSummaryListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.summary.IRecordSummaryServiceBinder");
                    // Sent the same way as in registerListener, so the service receives the same
                    // binder object for a given listener.
                    data.writeStrongInterface(listener);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void registerListener(RecordSummaryListener listener) throws RemoteException;

    void updateSummary(Bundle bundle) throws RemoteException;

    void unregisterListener(RecordSummaryListener listener) throws RemoteException;
}
