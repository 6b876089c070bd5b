/*
 * Carries two one-way callbacks, a progress report and a completion report for a file transfer
 * tagged by a string, across a Binder boundary. The Proxy flattens each call into a Parcel headed
 * by the interface token and marks each nullable object with a 1 or 0 flag. It sends the parcel
 * with the one-way flag, so the caller does not wait for the receiver to run. On the receiving
 * side, Stub.onTransact reads the fields back in the same order and calls the matching abstract
 * method. When transact returns false, a static default implementation that can be set only once
 * receives the call instead; Default is a no-op implementation.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudIOFileInterface extends IInterface {
    /**
     * Progress travels as a raw double, and no range is checked on either side.
     */
    void onProgress(String handle, CloudIOFile file, CloudDataType cloudDataType, double progress) throws RemoteException;

    /**
     * The error may be null; both sides encode null with a 0 flag, so the receiver gets null back.
     */
    void onFinish(String handle, CloudIOFile file, CloudDataType cloudDataType, CloudKitError error) throws RemoteException;

    abstract class Stub extends Binder implements ICloudIOFileInterface {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // same object to callers in the same process, so no parceling happens for them.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.cloudkit.libsync.service.ICloudIOFileInterface interface,
         * generating a proxy if needed.
         */
        public static ICloudIOFileInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface yields an object only for a binder living in this process;
            // otherwise it yields null and the remote binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICloudIOFileInterface))) {
                return ((ICloudIOFileInterface) iin);
            }
            return new Proxy(obj); //Proxy(obj) return a binder pseudo-object
        }

        //configure identifier
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudIOFileInterface";

        // identify different requests
        public static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Proxy and Stub must agree on these codes: onProgress is FIRST_CALL_TRANSACTION and
         * onFinish is one higher. Renumbering only one side would dispatch calls to the wrong
         * method.
         */
        public static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);

        // Gets the default implementation of the service
        public static ICloudIOFileInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        // Set up the default implementation of the service
        public static boolean setDefaultImpl(ICloudIOFileInterface impl) {
            // sDefaultImpl is one static slot shared by every Proxy. Once it is set, any further
            // call throws; passing null while it is empty returns false and leaves it empty.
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
         * It reads the input from the _data parameter and dispatches it, according to the code parameter,
         * to the corresponding method.
         *
         * @param code  a int value identify request message
         * @param _data the request data from the Client side
         * @param _reply  the return data after Stub process the request  to the Client side
         * @param flag  control this transaction process
         * @return Boolean value. get the request data process status
         * @throws RemoteException
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel _data, android.os.Parcel _reply, int flag) throws android.os.RemoteException {
            switch (code) {
                // Answering the framework's descriptor query with DESCRIPTOR lets a caller check
                // which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    // Checks the token that writeInterfaceToken put at the head of the parcel, so
                    // a parcel for another interface is rejected before any field is read.
                    _data.enforceInterface(DESCRIPTOR);
                    String tag = _data.readString();
                    CloudIOFile file;
                    // A nonzero flag means the object's fields follow and a 0 means nothing
                    // follows, so the argument becomes null. Reads must mirror the Proxy's writes:
                    // tag, file, data type, then progress.
                    if (0 != _data.readInt()) {
                        file = CloudIOFile.CREATOR.createFromParcel(_data);
                    } else {
                        file = null;
                    }
                    CloudDataType cloudDataType;
                    if (0 != _data.readInt()) {
                        cloudDataType = CloudDataType.CREATOR.createFromParcel(_data);
                    } else {
                        cloudDataType = null;
                    }
                    // Progress is read last because the Proxy writes it after both flagged
                    // objects.
                    double progress = _data.readDouble();
                    // Nothing is written to _reply, since the Proxy sends this call one-way
                    // without a reply parcel.
                    this.onProgress(tag, file, cloudDataType, progress);
                    return true;
                }
                case TRANSACTION_onFinish: {
                    _data.enforceInterface(DESCRIPTOR);
                    // onFinish reads in the order tag, file, data type, error, mirroring
                    // Proxy.onFinish.
                    String tag = _data.readString();
                    CloudIOFile file;
                    if (0 != _data.readInt()) {
                        file = CloudIOFile.CREATOR.createFromParcel(_data);
                    } else {
                        file = null;
                    }
                    CloudDataType cloudDataType;
                    if (0 != _data.readInt()) {
                        cloudDataType = CloudDataType.CREATOR.createFromParcel(_data);
                    } else {
                        cloudDataType = null;
                    }
                    CloudKitError error;
                    if (0 != _data.readInt()) {
                        error = CloudKitError.CREATOR.createFromParcel(_data);
                    } else {
                        error = null;
                    }
                    this.onFinish(tag, file, cloudDataType, error);
                    return true;
                }
            }
            // Any other code falls through to Binder's own handling.
            return super.onTransact(code, _data, _reply, flag);
        }

        /**
         * this is a proxy class on the client to access to the ICloudIOFileInterface
         */
        public static class Proxy implements ICloudIOFileInterface {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            // Here DESCRIPTOR is the identifier, which corresponds to the interface name
            @Override
            public void onProgress(String tag, CloudIOFile file, CloudDataType cloudDataType, double progress) throws RemoteException {
                // The parcel comes from a shared pool; the finally block returns it on every path,
                // including exceptions and the default-implementation path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    if ((file != null)) {
                        _data.writeInt(1);
                        file.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((cloudDataType != null)) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeDouble(progress);
                    // The default implementation is used only when transact returns false. If none
                    // is set, the call is dropped without an error.
                    if (mRemote.transact(Stub.TRANSACTION_onProgress, _data, null, android.os.IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProgress(tag, file, cloudDataType, progress);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFinish(String tag, CloudIOFile file, CloudDataType cloudDataType, CloudKitError error) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    if ((file != null)) {
                        _data.writeInt(1);
                        file.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((cloudDataType != null)) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The error flag and fields come last, matching the order in which the Stub
                    // reads them.
                    if ((error != null)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, no reply parcel is passed, and transact returns without
                    // waiting for the receiver's onFinish to run.
                    if (mRemote.transact(Stub.TRANSACTION_onFinish, _data, null, android.os.IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onFinish(tag, file, cloudDataType, error);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder it wraps, not the proxy itself, so identity
                // comparisons use the real binder.
                return mRemote;
            }

            // Fallback implementation used when the remote transaction is not handled
            public static ICloudIOFileInterface sDefaultImpl;

            /**
             * Lets code holding a Proxy read the same descriptor the Stub enforces.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so it has no binder to transact
     * through; it can serve as the fallback passed to setDefaultImpl.
     */
    class Default implements ICloudIOFileInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onProgress(String tag, CloudIOFile file, CloudDataType cloudDataType, double progress) throws RemoteException {
        }

        @Override
        public void onFinish(String tag, CloudIOFile file, CloudDataType cloudDataType, CloudKitError error)
                throws RemoteException {
        }
    }
}
