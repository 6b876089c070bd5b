/*
 * Local Binder object the binder pool can call back through. Transaction 1 only logs a debug
 * message and replies with no exception, reading no arguments. The descriptor query returns the
 * interface string, and other codes fall through to Binder's default handling. onTransact and
 * asBinder are final, so subclasses cannot change this behaviour.
 */
package summary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlano.base.utils.DebugUtil;

public interface SummaryBinderPoolCallback extends IInterface {

    public static abstract class Stub extends Binder implements SummaryBinderPoolCallback {

        public Stub() {
            attachInterface(this, "com.oplus.summary.ISummaryBinderPoolCallback");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes have their interface token checked; system codes such as
            // the descriptor query skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.summary.ISummaryBinderPoolCallback");
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                DebugUtil.d("RecordSummaryServiceClient", "queryServiceBinder, callback");
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.oplus.summary.ISummaryBinderPoolCallback");
            return true;
        }

        @Override
        public final IBinder asBinder() {
            // Returns itself because this object is the local binder handed to the pool.
            return this;
        }
    }
}
