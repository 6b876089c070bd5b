package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudBackupMetaDataInterface extends IInterface {
    /**
     * The handle is the first string on the wire; the stub reads it back as tag.
     */
    public void onSuccess(String handle, String cloudKitId, String tenantId, CloudDataType cloudDataType)
            throws RemoteException;

    public void onError(String handle, String cloudKitId, CloudKitError error, CloudDataType cloudDataType)
            throws RemoteException;

    /**
     * Receiving side of the backup metadata callbacks. Both methods are one-way, so onTransact
     * writes nothing to the reply.
     */
    abstract class Stub extends Binder implements ICloudBackupMetaDataInterface {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface return this object, so
            // same-process callers bypass the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface interface,
         * generating a proxy if needed.
         */
        public static ICloudBackupMetaDataInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a local object of this exact interface is returned as is. Every other binder
            // gets a Proxy that marshals calls.
            if (((iin != null) && (iin instanceof ICloudBackupMetaDataInterface))) {
                return ((ICloudBackupMetaDataInterface) iin);
            }
            return new Proxy(obj); //Proxy(obj) return a binder pseudo-object
        }

        /**
         * configure identifier
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface";

        // identify different requests
        public static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's index. Proxy and stub on both sides
         * must agree, so renumbering or reordering breaks any peer built with the old numbering.
         */
        public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        // Gets the default implementation of the service
        public static ICloudBackupMetaDataInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        // Set up the default implementation of the service
        public static boolean setDefaultImpl(ICloudBackupMetaDataInterface impl) {
            // sDefaultImpl is shared by every Proxy in the process and can be set only once.
            // Passing null leaves it unset and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * The transact method of the Stub is used to process the request data initiated by the client.
         * It reads the input from the data parameter and dispatches it, according to the code parameter,
         * to the corresponding method.
         *
         * @param code a int value identify request message
         * @param data the request data from the Client side
         * @param reply the return data after Stub process the request, and then to the Client side
         * @param flag control this transaction process
         * @return Boolean value. get the request data process status
         * @throws android.os.RemoteException
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flag) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the binder framework's interface query with the descriptor; no token
                    // check applies here.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Throws a SecurityException if the caller's interface token does not carry
                    // this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    String cloudKitId = data.readString();
                    String tenantId = data.readString();
                    CloudDataType cloudDataType;
                    // Wire order for onSuccess is tag, cloudKitId, tenantId, then a presence int.
                    // A nonzero int means a CloudDataType follows, and 0 means null.
                    if (0 != data.readInt()) {
                        cloudDataType = CloudDataType.CREATOR.createFromParcel(data);
                    } else {
                        cloudDataType = null;
                    }
                    this.onSuccess(tag, cloudKitId, tenantId, cloudDataType);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    String cloudKitId = data.readString();
                    CloudKitError error;
                    // Wire order for onError is tag, cloudKitId, the error's presence int and
                    // body, then the type's presence int and body. Either object may be null on
                    // its own.
                    if (0 != data.readInt()) {
                        error = CloudKitError.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }
                    CloudDataType cloudDataType;
                    if (0 != data.readInt()) {
                        cloudDataType = CloudDataType.CREATOR.createFromParcel(data);
                    } else {
                        cloudDataType = null;
                    }
                    this.onError(tag, cloudKitId, error, cloudDataType);
                    return true;
                }
            }
            // Codes not listed here are passed to Binder, which returns false for ones it does not
            // know.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * this is a proxy class on the client to access to the ICloudBackupMetaDataInterface
         * */
        public static class Proxy implements ICloudBackupMetaDataInterface {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            // Here DESCRIPTOR is the identifier, which corresponds to the interface name
            @Override
            public void onSuccess(String tag, String cloudKitId, String tenantId, CloudDataType cloudDataType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(cloudKitId);
                    _data.writeString(tenantId);
                    // A presence int of 1 or 0 comes before the optional parcelable, matching the
                    // stub's readInt check.
                    if ((cloudDataType != null)) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // oneway
                    if (mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, android.os.IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(tag, cloudKitId, tenantId, cloudDataType);
                        return;
                    }
                } finally {
                    // Recycled on every exit path; the parcel belongs to the pool once this runs.
                    _data.recycle();
                }
            }

            @Override
            public void onError(String tag, String cloudKitId, CloudKitError error, CloudDataType cloudDataType) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(cloudKitId);
                    // The error is written before the type, the same order the stub reads them in.
                    // Swapping them would make the stub build each object from the other's bytes.
                    if ((error != null)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((cloudDataType != null)) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // oneway
                    if (mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(tag, cloudKitId, error, cloudDataType);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             *  Fallback implementation used when the remote transaction is not handled
             */
            public static ICloudBackupMetaDataInterface sDefaultImpl;

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Empty implementation whose asBinder returns null, so it has no binder behind it.
     */
    class Default implements ICloudBackupMetaDataInterface {
        @Override
        public void onSuccess(String tag, String cloudKitId, String tenantId, CloudDataType cloudDataType) throws RemoteException {
        }

        @Override
        public void onError(String tag, String cloudKitId, CloudKitError error, CloudDataType cloudDataType) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
