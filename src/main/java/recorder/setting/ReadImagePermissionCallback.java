/*
 * Handles the result delivered to the record settings fragment. On Android U or later it first
 * shows a toast that depends on whether read-images permission is now held. When that permission
 * is missing and the recorder component is supported, it also asks that component to show
 * permission tips. It then tells the fragment, through updateEllaTiaRecommend with false as the
 * second argument, whether the result code was -1.
 */
package recorder.setting;

import androidx.activity.result.ActivityResultCallback;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;
import com.renlano.common.permission.PermissionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import request.ActionRequest;
import app.context.ContextHolder;
import app.context.ContextState;
import app.device.ReflectUtils;
import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;
import interceptor.ActionInterceptor;
import logging.Logger2;
import recorder2.RecorderRouter;
import ref.ObjectRef;
import util.LogUtil;
import util.StringBuilders;

/**
 * The fragment is the only state and is read each time a result arrives.
 */
public final class ReadImagePermissionCallback implements ContextHolder.Callback, ContextState.Callback, ActivityResultCallback {
    public final RecordSettingFragment fragment;

    public ReadImagePermissionCallback(RecordSettingFragment recordSettingFragment) {
        this.fragment = recordSettingFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        RecordSettingFragment recordSettingFragment = this.fragment;
        // The result must be an Integer: another type throws ClassCastException and null throws
        // NullPointerException.
        int intValue = ((Integer) result).intValue();
        int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
        Objects.requireNonNull(recordSettingFragment);
        DebugUtil.d("SetRecorder", "resultCode == " + intValue);
        boolean granted = true;
        // Toasts and tips appear only on Android U or later; on older releases only the result
        // code decides the outcome.
        if (BaseUtil.isAndroidUOrLater()) {
            if (!PermissionUtils.hasReadImagesPermission()) {
                ToastManager.showShortToast(recordSettingFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_turned_on_toast));
                if (util.DimenUtil.isSupported("Recorder")) {
                    // Ask the recorder component to show the read-images permission tips
                    stitch.StitchManager.execute("Recorder", "setShowReadImagePermissionTips", Boolean.TRUE);
                }
            } else {
                ToastManager.showShortToast(recordSettingFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_open_toast));
            }
        }
        // Only a code of -1 (Activity.RESULT_OK) leaves granted true, whatever the permission
        // check above found; for example a code of 0 leads to updateEllaTiaRecommend(false,
        // false).
        if (-1 != intValue) {
            granted = false;
        }
        recordSettingFragment.updateEllaTiaRecommend(granted, false);
    }
}
