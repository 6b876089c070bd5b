/*
 * Shows toasts from any thread through one shared Toast held in a static field; each new toast
 * first cancels the one stored there. The resource-id overloads look up the text and pass it to
 * the CharSequence showToast. The overloads without a Context use BaseApplication's application
 * context. The show step runs directly on the main thread, or is posted there through
 * ArchTaskExecutor.
 */
package com.renlano.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.renlano.base.BaseApplication;

public class ToastManager {

    private static final String TAG = "ToastManager";
    private static Toast sToast;

    /**
     * Cancels and forgets the stored toast, so the next showToast has nothing to cancel.
     */
    public static void clearToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    public static void showLongToast(int id) {
        showToast(BaseApplication.getAppContext(), id, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context mContext, int id) {
        showToast(mContext, id, Toast.LENGTH_SHORT);
    }

    /**
     * An unknown resource id is logged and leaves text null, which makes the delegated call return
     * without showing anything.
     */
    public static void showToast(Context context, int id, int duration) {
        if (context == null) {
            return;
        }
        CharSequence text = null;
        try {
            text = context.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            DebugUtil.e(TAG, "resId " + id + " not found");
        }
        showToast(context, text, duration);
    }

    public static void showLongToast(Context context, int id) {
        showToast(context, id, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        showToast(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    @SuppressLint("RestrictedApi")
    public static void showToast(final Context ctxInput, final CharSequence text, final int duration) {
        if (ctxInput == null) {
            return;
        }
        if (text == null) {
            return;
        }
        // The toast is built from the application context, so the runnable does not keep the
        // caller's context, such as an Activity, reachable.
        final Context appContext = ctxInput.getApplicationContext();
        if (appContext == null) {
            return;
        }
        ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        Runnable mShowToastRunnable = new Runnable() {
            @Override
            public void run() {
                if (getToast() != null) {
                    getToast().cancel();
                }
                setToast(Toast.makeText(appContext, text, duration));
                getToast().show();
            }
        };
        // On the main thread the toast is shown at once. From any other thread the runnable is
        // posted, so the toast appears later and the caller does not wait.
        if (executor.isMainThread()) {
            mShowToastRunnable.run();
        } else {
            executor.postToMainThread(mShowToastRunnable);
        }
    }

    public static Toast getToast() {
        return sToast;
    }

    public static void setToast(Toast toast) {
        sToast = toast;
    }
}
