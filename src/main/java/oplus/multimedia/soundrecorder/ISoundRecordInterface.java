/*
 * Exposes six record controls across processes. A Proxy in the calling app turns each method into
 * a transaction: the descriptor token, any argument, then a blocking transact. The Stub in the
 * service switches on the transaction code, checks the token, calls the method and writes back a
 * no-exception marker plus any result. The codes number the methods from FIRST_CALL_TRANSACTION in
 * declaration order, so both sides must agree on that order. Callbacks travel as binders and are
 * rebuilt on the other side with IRecordActionCallback.Stub.asInterface.
 */
package oplus.multimedia.soundrecorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlano.recorderservice.RecordStatus;

/**
 * What the record state service offers another app: stop, pause and resume the recording, ask its
 * status, and register for results. Written as the aidl tool writes an interface.
 */
public interface ISoundRecordInterface extends IInterface {
    String DESCRIPTOR = "oplus.multimedia.soundrecorder.ISoundRecordInterface";

    void stopRecord() throws RemoteException;

    boolean registerCallback(IRecordActionCallback callback) throws RemoteException;

    boolean unRegisterCallback(IRecordActionCallback callback) throws RemoteException;

    RecordStatus queryStatus() throws RemoteException;

    void pauseRecord() throws RemoteException;

    void resumeRecord() throws RemoteException;

    abstract class Stub extends Binder implements ISoundRecordInterface {
        /**
         * For example, queryStatus is FIRST_CALL_TRANSACTION + 3; changing a number on one side
         * only would make the service run a different method.
         */
        static final int TRANSACTION_stopRecord = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_queryStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pauseRecord = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_resumeRecord = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Attaching the interface lets asInterface hand back this object directly when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local binder gives its own object, and any other binder gets a Proxy.
         */
        public static ISoundRecordInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISoundRecordInterface) {
                return (ISoundRecordInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The system's query for the interface name is answered with the descriptor,
                    // without a token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_stopRecord:
                    // enforceInterface checks the token the Proxy wrote first, so a caller using
                    // another descriptor is rejected before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    stopRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument arrives as a binder. A null binder yields a null callback; any
                    // other is wrapped so the service can call it back later.
                    boolean result = registerCallback(IRecordActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0 after the no-exception marker, the order in
                    // which callWithCallback reads them.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = unRegisterCallback(IRecordActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_queryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    RecordStatus status = queryStatus();
                    reply.writeNoException();
                    // A null status is sent as a lone 0; otherwise 1 is sent, followed by the
                    // status.
                    if (status != null) {
                        reply.writeInt(1);
                        // The flag tells the status that it is being written as a return value.
                        status.writeToParcel(reply, Parcelable_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_pauseRecord:
                    data.enforceInterface(DESCRIPTOR);
                    pauseRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resumeRecord:
                    data.enforceInterface(DESCRIPTOR);
                    resumeRecord();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final int Parcelable_WRITE_RETURN_VALUE = android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

        private static class Proxy implements ISoundRecordInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by stop, pause and resume, which send no argument and read no result beyond a
             * possible exception.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the service's reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by register and unregister: it sends the callback's binder, or null, and
             * reads back the service's boolean, with any nonzero int read as true.
             */
            private boolean callWithCallback(int code, IRecordActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder crosses the process; a null callback is sent as a null
                    // binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    // An exception from the service is rethrown here, before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecord() throws RemoteException {
                call(TRANSACTION_stopRecord);
            }

            @Override
            public boolean registerCallback(IRecordActionCallback callback) throws RemoteException {
                return callWithCallback(TRANSACTION_registerCallback, callback);
            }

            @Override
            public boolean unRegisterCallback(IRecordActionCallback callback) throws RemoteException {
                return callWithCallback(TRANSACTION_unRegisterCallback, callback);
            }

            @Override
            public RecordStatus queryStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_queryStatus, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag first: 0 gives null, otherwise the status is rebuilt
                    // from the reply.
                    return reply.readInt() != 0 ? RecordStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseRecord() throws RemoteException {
                call(TRANSACTION_pauseRecord);
            }

            @Override
            public void resumeRecord() throws RemoteException {
                call(TRANSACTION_resumeRecord);
            }
        }
    }
}
