/*
 * Defines a one-way Binder callback that carries a single optional CloudSpaceInfo between
 * processes, using the same Stub, Proxy and Default arrangement. The Proxy writes a presence
 * marker and the object, then sends them under transaction code 1. The Stub reads the marker,
 * rebuilds the object or leaves it null, and calls onResult. A transact that returns false falls
 * back to the registered default implementation.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudSpaceInfoInterface extends IInterface {
    /**
     * May receive null, both when the sender passed null and when the presence marker reads back
     * as zero.
     */
    void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudSpaceInfoInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface";
        /**
         * onTransact and Proxy use the literal 1 rather than this constant.
         */
        public static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSpaceInfoInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder that implements this interface is returned as-is. Anything
            // else, including a local object of another type, is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudSpaceInfoInterface)) {
                return new Proxy(iBinder);
            }
            return (ICloudSpaceInfoInterface) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 is the only method call. Code 1598968902 writes DESCRIPTOR into reply, and every
         * other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            CloudSpaceInfo cloudSpaceInfo = null;
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                data.enforceInterface(DESCRIPTOR);
                // A zero marker leaves cloudSpaceInfo null, matching the writeInt(0) branch in
                // Proxy.onResult.
                if (data.readInt() != 0) {
                    cloudSpaceInfo = CloudSpaceInfo.CREATOR.createFromParcel(data);
                }
                onResult(cloudSpaceInfo);
                return true;
            }
        }

        public static class Proxy implements ICloudSpaceInfoInterface {
            /**
             * Process-wide fallback, set once through setDefaultImpl and consulted whenever
             * transact returns false.
             */
            public static ICloudSpaceInfoInterface sDefaultImpl;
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

            public void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cloudSpaceInfo != null) {
                        obtain.writeInt(1);
                        cloudSpaceInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Returns at once when the one-way transact is accepted. The fallback runs
                    // only when transact returns false, and finally still recycles the pooled
                    // parcel either way.
                    if (this.mRemote.transact(1, obtain, null, IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(cloudSpaceInfo);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * The first non-null value is stored and true is returned. Null returns false, and any
         * call made after a value is set throws IllegalStateException.
         */
        public static boolean setDefaultImpl(ICloudSpaceInfoInterface iCloudSpaceInfoInterface) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCloudSpaceInfoInterface == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iCloudSpaceInfoInterface;
                return true;
            }
        }

        public static ICloudSpaceInfoInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores every result, and asBinder returns null.
     */
    public static class Default implements ICloudSpaceInfoInterface {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException {
        }
    }
}
