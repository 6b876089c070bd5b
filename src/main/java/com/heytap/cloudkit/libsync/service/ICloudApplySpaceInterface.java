package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

/**
 * Callback that reports the result of a space request for a cloudKitId. Calls are one-way, so the
 * sender gets no return value and no remote exception.
 */
public interface ICloudApplySpaceInterface extends IInterface {
    void onResult(String cloudKitId, CloudApplySpaceResult applySpaceResult) throws RemoteException;

    abstract class Stub extends Binder implements ICloudApplySpaceInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it. This
            // lets asInterface skip marshalling when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudApplySpaceInterface asInterface(IBinder iBinder) {
            if (iBinder == null) { return null;}
            // A local hit is used directly. Any other binder is wrapped in a Proxy that marshals
            // every call into a Parcel.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof ICloudApplySpaceInterface)
                    ? (ICloudApplySpaceInterface) iInterface
                    : new Proxy(iBinder);
        }

        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface";

        // identify different requests
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        // Gets the default implementation of the service,returns the Proxy's sDefaultImpl object.
        public static ICloudApplySpaceInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        // Set up the default implementation of the service
        public static boolean setDefaultImpl(ICloudApplySpaceInterface impl) {
            // The fallback is process-wide and may be set only once. A second call throws, and a
            // null impl is refused with false.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Throws a SecurityException unless the token written by the proxy's
                    // writeInterfaceToken names this same DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String cloudKitId = data.readString();
                    CloudApplySpaceResult cloudSpace;
                    // A leading int marks presence: 0 means the proxy passed a null result, and
                    // any other value means the parcelable follows. Fields must be read in exactly
                    // the order the proxy writes them.
                    if (0 != data.readInt()) {
                        cloudSpace = CloudApplySpaceResult.CREATOR.createFromParcel(data);
                    } else {
                        cloudSpace = null;
                    }
                    this.onResult(cloudKitId, cloudSpace);
                    return true;
                }
            }
            // Unknown codes go to Binder, which returns false for codes it does not handle.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * this is a proxy class on the client to access to the ICloudApplySpaceInterface
         */
        public static class Proxy implements ICloudApplySpaceInterface {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            // Here DESCRIPTOR is the identifier, which corresponds to the interface name
            @Override
            public void onResult(String cloudKitId, CloudApplySpaceResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cloudKitId);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY means transact does not wait for the stub, so no reply parcel is
                    // used. On a false return the call goes to the default implementation if one
                    // is set; otherwise it is dropped without error.
                    if (mRemote.transact(Stub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY)) {
                        return;
                    }
                    if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(cloudKitId, result);
                        return;
                    }
                } finally {
                    // Returns the parcel to the pool on every path, including early returns and
                    // exceptions, so it must not be touched afterwards.
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            // Fallback implementation used when the remote transaction is not handled
            public static ICloudApplySpaceInterface sDefaultImpl;

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation. asBinder returns null, so no binder backs it.
     */
    class Default implements ICloudApplySpaceInterface {
        @Override
        public void onResult(String cloudKitId, CloudApplySpaceResult result) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
