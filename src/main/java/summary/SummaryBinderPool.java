/*
 * Proxy for a binder pool that hands out service binders on request. getServiceBinder sends the
 * event string, the fixed string "record" and a callback binder with transaction code 1. It then
 * returns the binder read from the reply, which can be wrapped in a service proxy such as
 * RecordSummaryService.Stub.Proxy.
 */
package summary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SummaryBinderPool extends IInterface {

    public static abstract class Stub extends Binder implements SummaryBinderPool {

        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }

        public static final class Proxy implements SummaryBinderPool {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder getServiceBinder(String event, SummaryBinderPoolCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.summary.ISummaryBinderPool");
                    data.writeString(event);
                    // The second string is always "record", whatever event is passed.
                    data.writeString("record");
                    data.writeStrongInterface(callback);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // readStrongBinder returns null if the pool wrote a null binder, so callers
                    // must check before wrapping it.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }

    IBinder getServiceBinder(String event, SummaryBinderPoolCallback callback) throws RemoteException;
}
