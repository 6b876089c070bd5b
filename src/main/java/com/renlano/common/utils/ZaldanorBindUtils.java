/*
 * getInstance lazily builds one shared instance, and its constructor checks the OS code once to
 * set up either the OifaceManager or the raw binder to the zaldanor service. Each bind call checks
 * the OS code again and takes the matching path; if that path's field is null, the call only logs.
 * On the binder path mRemote is cached, cleared by the death recipient or by a failed transaction,
 * and reconnected lazily on the next call. The two bindTaskWithZaldanor overloads differ only in
 * the thread id: the calling thread's, or one passed in.
 */
package com.renlano.common.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.oiface.OifaceManager;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.ReflectionCache;
import com.renlano.common.constant.DatabaseConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lazily created singleton that asks the zaldanor service to bind or unbind a thread. On OS code 19
 * and above it goes through OifaceManager; below that it uses a raw binder transaction.
 */
public class ZaldanorBindUtils {

    /**
     * Sent as the first int on the binder path, and mapped to bindGameTask mode 2 on the
     * OifaceManager path; UNBIND_TASK maps to mode 0.
     */
    public static final int BIND_TASK = 0x2;
    public static final int UNBIND_TASK = 0x0;
    private static final String TAG = "ZaldanorBindUtils";
    private IBinder mRemote = null;
    /**
     * Transaction code for the raw binder call on the older path.
     */
    private static final int TRANSACTION_BIND_TASK = 7;
    private static final String ZALDANOR_DESCRIPTOR = "com.oppo.zaldanor.IOIfaceService";
    /**
     * Clears mRemote when the service process dies, so the next bind call looks the service up
     * again.
     */
    private IBinder.DeathRecipient mDeathRecipient;
    private OifaceManager mZaldanorManager;

    private static ZaldanorBindUtils sInstance;

    private ZaldanorBindUtils() {
        mZaldanorManager = null;
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // Runs on a binder thread when the linked binder dies.
                ZaldanorBindUtils.this.mRemote = null;
            }
        };
        // Only one path is initialised. Below the threshold mZaldanorManager stays null.
        if (isAfterOS11()) {
            try {
                mZaldanorManager = OifaceManager.getInstance(DatabaseConstant.PACKAGE_NAME);
                DebugUtil.i(TAG, "INIT ZaldanorBindUtils success" );
            } catch (Exception e) {
                DebugUtil.e(TAG, "INIT ZaldanorBindUtils faled, ", e);
            }
        } else {
            // The returned binder is ignored here; the lookup stores it in mRemote, which may stay
            // null until a bind call retries.
            connectZaldanorService();
            DebugUtil.i(TAG, "INIT ZaldanorBindUtils: connectZaldanorService" );
        }
    }

    /**
     * Looks up the "zaldanor" service through ServiceManager via reflection. Any reflection failure,
     * or a failed linkToDeath, yields null and counts as the service being unavailable.
     */
    private IBinder connectZaldanorService() {
        Class serviceManager;
        Method method;
        // Callers only get here while mRemote is null, so each early return leaves it null.
        try {
            serviceManager = ReflectionCache.build().forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            method = ReflectionCache.build().getMethod(serviceManager, "checkService", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
        try {
            mRemote = (IBinder)method.invoke(null, "zaldanor");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
        IBinder iBinder = mRemote;
        if (iBinder != null) {
            try {
                // linkToDeath throws if the binder is already dead; the binder is then dropped and
                // null is returned.
                iBinder.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                mRemote = null;
            }
        }

        return mRemote;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ZaldanorBindUtils getInstance() {
        if (null == sInstance) {
            sInstance = new ZaldanorBindUtils();
        }
        return sInstance;
    }

    private boolean isAfterOS11() {
        boolean isOsOver11 = false;
        try {
            int osVersion = COUIVersionUtil.getOSVersionCode();
            // Code 19 is the threshold; an exception while reading the code counts as below it.
            if (osVersion >= 19) {
                isOsOver11 = true;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "isOsVervionAfter11", e);
        }
        DebugUtil.w(TAG, "isOsVervionAfter11: " + isOsOver11);
        return isOsOver11;
    }

    public void bindTaskWithZaldanor(int type) {
        int cpuCoreid;
        if (isAfterOS11()) {
            cpuCoreid = Process.myTid();
            if (mZaldanorManager != null) {
                // Only BIND_TASK and UNBIND_TASK are passed on here, and any other type is logged
                // and dropped. The binder path below sends the type unchecked.
                if (type == BIND_TASK) {
                    boolean result = mZaldanorManager.bindGameTask(2, cpuCoreid);
                    DebugUtil.w(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: bindGameTask silver " + result);
                } else if (type == UNBIND_TASK) {
                    boolean result = mZaldanorManager.bindGameTask(0, cpuCoreid);
                    DebugUtil.w(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: bindGameTask unbind silver " + result);
                } else {
                    DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: input type illegal: " + type);
                }
            } else {
                DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: no OifaceManager ");
            }
        } else {
            // Reconnects lazily; if the service is still missing, the call returns without sending
            // anything.
            if (mRemote == null) {
                if (connectZaldanorService() == null) {
                    mRemote = null;
                    return;
                }
            }
            // Both parcels come from the pool and are recycled in finally on every outcome.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            cpuCoreid = Process.myTid();

            try {
                // The interface token goes first, as binder stubs expect, then the type and the
                // thread id held in cpuCoreid.
                data.writeInterfaceToken(ZALDANOR_DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(cpuCoreid);
                // One-way: the call does not wait, reply stays empty, and result
                // only reports whether the call was sent.
                boolean result = mRemote.transact(TRANSACTION_BIND_TASK, data, reply, IBinder.FLAG_ONEWAY);
                DebugUtil.i(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: old: " + result + ", input type: " + type);
            } catch (Exception e) {
                DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: old error ", e);
                // Drops the binder after any failure so the next call looks the service up again.
                mRemote = null;
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Same as the one-argument form, but binds inputTid instead of the caller's thread; inputTid
     * is not checked.
     */
    public void bindTaskWithZaldanor(int type, int inputTid) {
        int cpuCoreid;
        if (isAfterOS11()) {
            cpuCoreid = inputTid;
            if (mZaldanorManager != null) {
                if (type == BIND_TASK) {
                    boolean result = mZaldanorManager.bindGameTask(2, cpuCoreid);
                    DebugUtil.w(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: bindGameTask silver " + result);
                } else if (type == UNBIND_TASK) {
                    boolean result = mZaldanorManager.bindGameTask(0, cpuCoreid);
                    DebugUtil.w(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: bindGameTask unbind silver " + result);
                } else {
                    DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: input type illegal: " + type);
                }
            } else {
                DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: no OifaceManager ");
            }
        } else {
            if (mRemote == null) {
                if (connectZaldanorService() == null) {
                    mRemote = null;
                    return;
                }
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            cpuCoreid = inputTid;

            try {
                data.writeInterfaceToken(ZALDANOR_DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(cpuCoreid);
                boolean result = mRemote.transact(TRANSACTION_BIND_TASK, data, reply, IBinder.FLAG_ONEWAY);
                DebugUtil.i(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: old: " + result + ", input type: " + type + ", inputTid: " + inputTid);
            } catch (Exception e) {
                DebugUtil.e(TAG, "ZaldanorBindUtils bindTaskWithZaldanor: old error ", e);
                mRemote = null;
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

}
