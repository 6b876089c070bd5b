/*
 * Carries one call, a record result, across processes. The caller's Proxy writes the descriptor
 * token, a presence flag and the result into a parcel and sends it. The receiving Stub checks the
 * token, rebuilds the result and calls onRecordResult. asInterface returns the Stub itself when it
 * is in the same process, or wraps a remote binder in a Proxy.
 */
package oplus.multimedia.soundrecorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlano.recorderservice.RecordResult;

/**
 * The callback another app registers with the record state service: it is told the result of
 * each record action. Written as the aidl tool writes an interface.
 */
public interface IRecordActionCallback extends IInterface {
    /**
     * Both sides must use the same string: it is written as the token of each call and checked
     * when the call arrives.
     */
    String DESCRIPTOR = "oplus.multimedia.soundrecorder.IRecordActionCallback";

    void onRecordResult(RecordResult result) throws RemoteException;

    abstract class Stub extends Binder implements IRecordActionCallback {
        static final int TRANSACTION_onRecordResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives back its own object, so calls
         * skip parceling. Any other binder gets a Proxy.
         */
        public static IRecordActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecordActionCallback) {
                return (IRecordActionCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onRecordResult) {
                data.enforceInterface(DESCRIPTOR);
                // A leading 0 means the result was null, and 1 means a parcelled result follows;
                // this matches the flag the Proxy writes.
                RecordResult result = data.readInt() != 0 ? RecordResult.CREATOR.createFromParcel(data) : null;
                onRecordResult(result);
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecordActionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRecordResult(RecordResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the reply, so the caller blocks until the
                    // other side has handled the result.
                    remote.transact(TRANSACTION_onRecordResult, data, reply, 0);
                    // An exception reported by the other side is rethrown here; the parcels are
                    // recycled in any case.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
