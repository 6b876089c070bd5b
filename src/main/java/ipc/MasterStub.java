package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.system.Os;

public abstract class MasterStub extends Binder implements IInterface
{
    public MasterStub() {
        // Callers must send this same descriptor, or enforceInterface in transaction 4 rejects
        // them.
        this.attachInterface((IInterface)this, "com.oplus.tingle.ipc.IMaster");
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    @Override
    public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        switch (n) {
            default: {
                return super.onTransact(n, parcel, parcel2, n2);
            }
            case 4: {
                // Replies with the uid of this process.
                parcel.enforceInterface("com.oplus.tingle.ipc.IMaster");
                final int getuid = Os.getuid();
                // The no-exception marker must come before the result so the caller can check it
                // before reading the uid.
                parcel2.writeNoException();
                parcel2.writeInt(getuid);
                return true;
            }
            // This is Binder's INTERFACE_TRANSACTION code. It returns the descriptor without
            // enforcing it.
            case 1598968902: {
                parcel2.writeString("com.oplus.tingle.ipc.IMaster");
                return true;
            }
        }
    }
}
