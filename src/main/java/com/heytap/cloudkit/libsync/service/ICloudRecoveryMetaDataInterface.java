/*
 * Defines a Binder callback contract that carries recovery metadata results or errors between
 * processes, with a receiving-side Stub, a sending-side Proxy and a no-op Default. A sender gets a
 * Proxy through Stub.asInterface. Each Proxy call packs its arguments into a Parcel and sends it
 * one-way under transaction code 1 for success or 2 for error. On the receiving side,
 * Stub.onTransact reads the fields back in the same order and calls the implementation's method.
 * When transact returns false, the Proxy hands the call to a process-wide fallback that
 * setDefaultImpl registers once.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {
    /**
     * Receives a failure for one module and zone. On the Binder path, error and cloudDataType
     * arrive as null when the sender passed null.
     */
    void onError(String module, String zone, CloudKitError error, CloudDataType cloudDataType) throws RemoteException;

    /**
     * Receives a result file path plus paging progress. hasMore, totalCount and remainCount are
     * passed through unchanged, so the sender decides what they mean.
     */
    void onSuccess(String module, String zone, String filePath, CloudDataType cloudDataType, boolean hasMore, long totalCount, long remainCount) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface checks it on
         * receipt, so both sides must use the same string or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
        /**
         * onTransact and the Proxy methods use the literals 1 and 2, not these constants, so
         * editing a constant alone changes nothing on the wire.
         */
        public static final int TRANSACTION_onError = 2;
        public static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when it lives in this process
         * and implements the interface. Otherwise wraps the binder in a new Proxy, so calls go
         * through transact.
         */
        public static ICloudRecoveryMetaDataInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudRecoveryMetaDataInterface)) {
                return new Proxy(iBinder);
            }
            return (ICloudRecoveryMetaDataInterface) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes a Parcel written by Proxy. Codes 1 and 2 are method calls, code 1598968902 is
         * answered by writing DESCRIPTOR into reply, and every other code falls through to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            CloudDataType cloudDataType = null;
            if (code == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                String module = parcel.readString();
                String zone = parcel.readString();
                String filePath = parcel.readString();
                // A nonzero int marks that CloudDataType bytes follow. Zero means the sender
                // passed null and no object bytes were written, so the read must be skipped.
                if (parcel.readInt() != 0) {
                    cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                }
                // The reads happen in the argument expressions, so Java's left-to-right evaluation
                // decides the order: hasMore, then totalCount, then remainCount. Hoisting them into locals in a
                // different order would break decoding.
                onSuccess(module, zone, filePath, cloudDataType, parcel.readInt() != 0, parcel.readLong(), parcel.readLong());
                return true;
            } else if (code == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                String module = parcel.readString();
                String zone = parcel.readString();
                CloudKitError cloudKitError = null;
                // Two presence markers come in a row, first for the error and then for the data
                // type, mirroring the write order in Proxy.onError. For example, a null error with
                // a set data type arrives as 0, then 1, then the CloudDataType bytes.
                if (parcel.readInt() != 0) {
                    cloudKitError = CloudKitError.CREATOR.createFromParcel(parcel);
                }
                if (parcel.readInt() != 0) {
                    cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                }
                onError(module, zone, cloudKitError, cloudDataType);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, parcel, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ICloudRecoveryMetaDataInterface {
            /**
             * Fallback shared by every Proxy in the process. It is read on each failed transact
             * and assigned through Stub.setDefaultImpl.
             */
            public static ICloudRecoveryMetaDataInterface sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Writes the token, three strings, a presence marker with the optional CloudDataType,
             * hasMore as int 1 or 0, and then the two longs. This is exactly the read order of
             * code 1 in onTransact.
             */
            public void onSuccess(String module, String zone, String filePath, CloudDataType cloudDataType, boolean hasMore, long totalCount, long remainCount) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(module);
                    obtain.writeString(zone);
                    obtain.writeString(filePath);
                    int flagInt = 0;
                    if (cloudDataType != null) {
                        obtain.writeInt(1);
                        cloudDataType.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (hasMore) {
                        flagInt = 1;
                    }
                    obtain.writeInt(flagInt);
                    obtain.writeLong(totalCount);
                    obtain.writeLong(remainCount);
                    // The call is one-way, so there is no reply parcel and the method does not
                    // wait for the receiver. Only a false result from transact triggers the
                    // default implementation; a RemoteException propagates to the caller after
                    // finally recycles the parcel.
                    if (!this.mRemote.transact(1, obtain, null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onSuccess(module, zone, filePath, cloudDataType, hasMore, totalCount, remainCount);
                            return;
                        }
                    }
                } finally {
                    // Parcel.obtain draws from a pool, so recycle runs on every path, including
                    // the early return after the fallback call.
                    obtain.recycle();
                }
            }

            public void onError(String module, String zone, CloudKitError cloudKitError, CloudDataType cloudDataType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(module);
                    obtain.writeString(zone);
                    if (cloudKitError != null) {
                        obtain.writeInt(1);
                        cloudKitError.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (cloudDataType != null) {
                        obtain.writeInt(1);
                        cloudDataType.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Same one-way send as onSuccess, under code 2. The fallback is used only when
                    // transact returns false.
                    if (!this.mRemote.transact(2, obtain, null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onError(module, zone, cloudKitError, cloudDataType);
                            return;
                        }
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Succeeds at most once per process. Once a value is set, any later call throws, even with
         * null. Passing null first returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCloudRecoveryMetaDataInterface == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iCloudRecoveryMetaDataInterface;
                return true;
            }
        }

        public static ICloudRecoveryMetaDataInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every callback is ignored and asBinder returns null.
     */
    public static class Default implements ICloudRecoveryMetaDataInterface {
        public IBinder asBinder() {
            return null;
        }

        public void onError(String module, String zone, CloudKitError error, CloudDataType cloudDataType) throws RemoteException {
        }

        public void onSuccess(String module, String zone, String filePath, CloudDataType cloudDataType, boolean hasMore, long totalCount, long remainCount) throws RemoteException {
        }
    }
}
