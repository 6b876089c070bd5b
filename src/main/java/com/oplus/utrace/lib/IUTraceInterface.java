/*
 * Declares a Binder IPC contract with one call, addTrace, that sends a UTraceRecord to a remote
 * service. The proxy fills a request Parcel with the interface token, a presence flag and the
 * record. It then makes transaction code 1 and rethrows any exception the remote side wrote into
 * the reply.
 */
package com.oplus.utrace.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUTraceInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.utrace.lib.IUTraceInterface";

    abstract class UTraceInterfaceStub extends Binder implements IUTraceInterface {
        public static final int initialCode;

        static {
            initialCode = 0;
        }

        public static final class UTraceInterfaceProxy implements IUTraceInterface {
            public IBinder remote;

            public UTraceInterfaceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void addTrace(UTraceRecord uTraceRecord) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IUTraceInterface.DESCRIPTOR);
                    // A leading 1 or 0 tells the receiver whether a record follows, so null is
                    // sent as the 0 flag alone.
                    if (uTraceRecord != null) {
                        obtain.writeInt(1);
                        uTraceRecord.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A flags value of 0 makes this a two-way call that blocks until the reply
                    // Parcel is filled.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();

                } finally {
                    // Both pooled Parcels are recycled even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void addTrace(UTraceRecord uTraceRecord) throws RemoteException;
}
