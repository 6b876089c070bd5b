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
import app.device.ReflectUtils;
import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;
import interceptor.ActionInterceptor;
import logging.Logger2;
import recorder2.RecorderRouter;
import ref.ObjectRef;
import util.LogUtil2;
import util.StringBuilders;

/**
 * Receives the read-images permission result and updates the fragment's photo-mark recommendation
 * switch.
 */
public final class ReadImagePermissionCallback implements ContextHolder.Callback, ActivityResultCallback {
    public final RecordSettingFragment fragment;

    public ReadImagePermissionCallback(RecordSettingFragment recordSettingFragment) {
        this.fragment = recordSettingFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        RecordSettingFragment recordSettingFragment = this.fragment;
        // The result must be an Integer; any other type throws ClassCastException here.
        int intValue = ((Integer) obj).intValue();
        int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
        Objects.requireNonNull(recordSettingFragment);
        DebugUtil.d("SetRecorder", "resultCode == " + intValue);
        boolean granted = true;
        // Toasts are shown only on Android U or later; on earlier versions only the result code
        // decides the switch.
        if (BaseUtil.isAndroidUOrLater()) {
            if (!PermissionUtils.hasReadImagesPermission()) {
                ToastManager.showShortToast(recordSettingFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_turned_on_toast));
                // The tips request is sent only when the recorder component is enabled; otherwise
                // the toast is the only feedback.
                if (RecorderRouter.instance.isRecorderEnabled()) {
                    // Ask the recorder component to show the read-images permission tips
                    ActionRequest.ActionDescriptor descriptor = new ActionRequest.ActionDescriptor("Recorder", "setShowReadImagePermissionTips");
                    ActionRequest buildRequest = StringBuilders.buildRequest(descriptor, new Object[]{Boolean.TRUE}, descriptor);
                    Class<?> find = ClassRegistry.find(buildRequest.className);
                    ObjectRef objectRef = new ObjectRef();
                    ArrayList defaultInterceptors = new ArrayList();
                    StringBuilders.addDefaultInterceptors(defaultInterceptors);
                    ArrayList interceptors = buildRequest.interceptors;
                    Iterator it = LogUtil2.interceptorIterator(interceptors, defaultInterceptors, interceptors);
                    // The first interceptor that returns true stops the chain, and the action
                    // method is then not invoked.
                    boolean notIntercepted = true;
                    while (true) {
                        if (it.hasNext()) {
                            if (((ActionInterceptor) it.next()).intercept(buildRequest, objectRef)) {
                                notIntercepted = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (notIntercepted) {
                        Object instance = null;
                        Method findMethodByAction = ReflectUtils.findMethodByAction(find, buildRequest.action);
                        // A missing action method is logged and nothing is invoked.
                        if (findMethodByAction == null) {
                            LogUtil2.logMessage("actionMethod is null ", buildRequest.className, ",action = ", buildRequest.action, "message");
                        } else if ((findMethodByAction.getModifiers() & 8) != 0 || (instance = ComponentInstances.getInstance(buildRequest.className, find)) != null) {
                            // Static methods are invoked without an instance
                            try {
                                Object[] args = buildRequest.args;
                                // With args the call goes through invokeStitchMethod; without them
                                // the method is invoked directly with no arguments.
                                Object invokeStitchMethod = args != null ? ReflectUtils.invokeStitchMethod(findMethodByAction, instance, args) : findMethodByAction.invoke(instance);
                                if (invokeStitchMethod instanceof Void) {
                                    objectRef.element = invokeStitchMethod;
                                }
                            } catch (IllegalAccessException e) {
                                // Reflection failures are logged and swallowed, so the switch
                                // update below still runs.
                                Logger2.logException("StitchManager", "execute", e);
                            } catch (InvocationTargetException e) {
                                Logger2.logException("StitchManager", "execute", e);
                            } catch (Exception e) {
                                Logger2.logException("StitchManager", "execute", e);
                            }
                        } else {
                            // A non-static method with no registered instance is logged instead of
                            // invoked.
                            Logger2.logMissingInstance();
                        }
                    }
                }
            } else {
                ToastManager.showShortToast(recordSettingFragment.getActivity(), BaseApplication.getAppContext().getString(R.string.images_permission_record_open_toast));
            }
        }
        // Only -1, the value of Activity.RESULT_OK, counts as granted; any other code turns the
        // switch off, whatever toast was shown above.
        if (-1 != intValue) {
            granted = false;
        }
        recordSettingFragment.updateEllaTiaRecommend(granted, false);
    }
}
