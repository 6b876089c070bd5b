/*
 * Binder stub registered as the local object for its interface descriptor; it handles code 4,
 * replying with this process's uid, and the descriptor query, and hands every other code to
 * Binder's default onTransact.
 */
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
        this.attachInterface((IInterface)this, "com.oplus.tingle.ipc.IMaster");
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        switch (code) {
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            case 4: {
                // Replies with the uid of this process.
                data.enforceInterface("com.oplus.tingle.ipc.IMaster");
                final int getuid = Os.getuid();
                // The no-exception header has to precede the int, because the calling side reads
                // it first.
                reply.writeNoException();
                reply.writeInt(getuid);
                return true;
            }
            case 1598968902: {
                reply.writeString("com.oplus.tingle.ipc.IMaster");
                return true;
            }
        }
    }
}
