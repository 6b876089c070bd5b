package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

/**
 * Unlike the other callbacks here, onResult is synchronous: the proxy blocks until the stub has
 * run and replied.
 */
public interface ICloudQueryIOInterface extends IInterface {
    void onResult(String tag, CloudKitError cloudKitError, List<CloudIOFile> fileList) throws RemoteException;

    abstract class Stub extends Binder implements ICloudQueryIOInterface {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface interface,
         * generating a proxy if needed.
         */
        public static ICloudQueryIOInterface asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process stub is returned directly; any other binder gets a Proxy.
            if (((iin != null) && (iin instanceof com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface))) {
                return ((ICloudQueryIOInterface) iin);
            }
            return new ICloudQueryIOInterface.Stub.Proxy(obj); //Proxy(obj) return a binder pseudo-object
        }

        //configure identifier
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface";

        // identify different requests
        public static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        // Gets the default implementation of the service
        public static ICloudQueryIOInterface getDefaultImpl() {
            return ICloudQueryIOInterface.Stub.Proxy.sDefaultImpl;
        }

        // Set up the default implementation of the service
        public static boolean setDefaultImpl(ICloudQueryIOInterface impl) {
            // Only one fallback may be registered per process; a second call throws. A null impl
            // is refused with false.
            if (ICloudQueryIOInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ICloudQueryIOInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * The transact method of the Stub is used to process the request data initiated by the client.
         * It reads the input from the _data parameter and dispatches it, according to the code parameter,
         * to the corresponding method, then writes the reply for the Client to the _reply parameter.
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
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Throws a SecurityException unless the proxy's token names this DESCRIPTOR.
                    _data.enforceInterface(DESCRIPTOR);
                    String tag = _data.readString();
                    CloudKitError cloudKitError;
                    // A presence int precedes the error: 0 means null.
                    if (0 != _data.readInt()) {
                        cloudKitError = CloudKitError.CREATOR.createFromParcel(_data);
                    } else {
                        cloudKitError = null;
                    }
                    // The list is read as a typed list of CloudIOFile. A list written as null by
                    // writeTypedList comes back as null, not as an empty list.
                    List<CloudIOFile> tMp = _data.createTypedArrayList(CloudIOFile.CREATOR);
                    List<CloudIOFile> fileList = tMp;
                    this.onResult(tag, cloudKitError, fileList);
                    // Marks the reply as exception-free so that readException on the proxy side
                    // returns normally.
                    _reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which returns false for codes it does not handle.
            return super.onTransact(code, _data, _reply, flag);
        }

        /**
         * this is a proxy class on the client to access to the ICloudQueryIOInterface
         */
        public static class Proxy implements ICloudQueryIOInterface {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            // Here DESCRIPTOR is the identifier, which corresponds to the interface name
            @Override
            public void onResult(String tag, CloudKitError cloudKitError, List<CloudIOFile> fileList) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is needed because this call is not oneway; it carries the
                // exception status back.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    if ((cloudKitError != null)) {
                        _data.writeInt(1);
                        cloudKitError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The file list goes after the error flag and body, the same order the stub
                    // reads them in.
                    _data.writeTypedList(fileList);
                    // Flags 0 makes the call synchronous, so it blocks until the stub's onTransact
                    // has returned.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // On a false return the call goes to the default implementation if one is set,
                    // skipping readException.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(tag, cloudKitError, fileList);
                        return;
                    }
                    // Rethrows here any exception the stub wrote to the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every exit path and must not be used
                    // afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            // Fallback implementation used when the remote transaction is not handled
            public static ICloudQueryIOInterface sDefaultImpl;

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null, so no binder backs it.
     */
    class Default implements ICloudQueryIOInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String handle, CloudKitError cloudKitError, List<CloudIOFile> fileList) throws RemoteException {
        }
    }
}
