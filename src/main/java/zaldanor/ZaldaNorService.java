/*
 * Sends a one-way binder flag to a system service found by name through the hidden
 * ServiceManager.checkService, which is called by reflection. The single instance from getInstance
 * connects when it is built. connect tries one service name and then a second, and links a death
 * recipient whose binderDied clears the binder so the next sendFlag reconnects. sendFlag writes an
 * interface token, a flag value and the calling thread id into a Parcel and transacts code 7 with
 * FLAG_ONEWAY, so no reply is awaited. A failed transaction drops the binder.
 */
package zaldanor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import reflect.ReflectHelper;
import app.device.CloudHelper;

public final class ZaldaNorService {

    public static ZaldaNorService mInstance = null;
    /**
     * A null binder means disconnected. connect sets it, and it is cleared on binder death, on a
     * linkToDeath failure or after a failed transaction.
     */
    public IBinder binder = null;

    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            binder = null;
        }
    };

    public ZaldaNorService() {
        connect();
    }

    /**
     * The method is already synchronized on the class, so concurrent callers create at most one
     * instance.
     */
    public static synchronized ZaldaNorService getInstance() {
        if (mInstance == null) {
            synchronized (ZaldaNorService.class) {
                if (mInstance == null) {
                    mInstance = new ZaldaNorService();
                }
            }
        }
        return mInstance;
    }

    public IBinder connect() {
        Class<?>[] parameterTypes = new Class[]{String.class};
        Object[] args = new Object[]{"oplusoiface"};
        String className = "android.os.ServiceManager";
        String methodName = "checkService";

        binder = (IBinder) ReflectHelper.invokeStaticMethod(className, methodName, parameterTypes, args);

        // If the first service name is not registered, checkService is tried again with the second
        // name.
        if (binder == null) {
            args[0] = "zaldanor";
            binder = (IBinder) ReflectHelper.invokeStaticMethod(className, methodName, parameterTypes, args);
        }
        if (binder != null) {
            try {
                // linkToDeath throws RemoteException when the remote process has already died, and
                // the binder is then discarded.
                binder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                binder = null;
            }
        }
        return binder;
    }

    public void sendFlag(boolean low) {
        // Reconnects lazily. If there is still no binder, the flag is dropped without an error.
        if (binder == null && connect() == null) {
            binder = null;
            return;
        }
        int code;
        int enabled;
        String userMakeInterfaceName;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int pid = android.os.Process.myTid();
        try {
            if (CloudHelper.isOplusOsAtLeast11_3()) {
                userMakeInterfaceName = "com.oplus.zaldanor.IOIfaceService";
                data.writeInterfaceToken(userMakeInterfaceName);
                code = 7;
                // low set to true sends 2, and low set to false sends 0.
                enabled = low ? 2 : 0;
            } else {
                userMakeInterfaceName = CloudHelper.formatWithKey("com.%s.zaldanor.IOIfaceService");
                data.writeInterfaceToken(userMakeInterfaceName);
                code = 7;
                enabled = low ? 2 : 0;
            }
            data.writeInt(enabled);
            data.writeInt(pid);
            binder.transact(code, data, reply, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {

            binder = null;
            e.printStackTrace();
        } finally {
            // Both parcels come from the Parcel pool and are returned here whether or not the
            // transaction threw.
            data.recycle();
            reply.recycle();
        }
    }

}
