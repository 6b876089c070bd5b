/*
 * Base activity that routes fold-state changes, user changes, back presses and activity results to
 * the fragments it hosts, and fixes its own orientation and status bar. The fold observer is
 * created and attached to the lifecycle in onStart. It is dropped in onDestroy, together with the
 * user-change observer that onCreate registered. Launches made through the custom result registry
 * first call the onActivityResultLaunch hook and then go to the activity's normal registry.
 * Results come back through onActivityResult, which dispatches them to that custom registry and
 * then to every fragment. Subclasses tune behaviour by overriding getFunctionName,
 * navigationBarColor, userChange and onActivityResultLaunch.
 */
package com.renlano.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.renlano.base.backpressed.OnBackPressedListener;
import com.renlano.base.splitwindow.FoldingWindowObserver;
import com.renlano.base.splitwindow.OnFragmentFoldStateChangedListener;
import com.renlano.base.userchange.OnFragmentUserChangeListener;
import com.renlano.base.userchange.UserChangeManager;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.ScreenUtil;
import com.renlano.base.utils.StatusBarUtil;

import a.ActionSetup;
import util.LogUtil;

import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;

import interceptor.ActionInterceptor;
import ref.ObjectRef;
import request.ActionRequest;
import logging.Logger2;

import app.bridge.BridgeState;

import app.device.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Stays null until the first onStart, is reused by later onStart calls, and is set back to
     * null in onDestroy.
     */
    private FoldingWindowObserver mFoldingWindowObserver = null;
    /**
     * Kept as a single field so the exact object handed to initObserveForever in onCreate can be
     * passed to removeObserver in onDestroy; a new method reference would be a different object.
     */
    private final Observer<Boolean> mObserver = this::handleUserChange;
    /**
     * Launches through this registry run the onActivityResultLaunch hook with the request code,
     * then hand the launch to the activity's own registry. Results reach callbacks registered here
     * only because onActivityResult calls dispatchResult on this registry.
     */
    public ActivityResultRegistry createActivityResultRegistry = new ActivityResultRegistry() {
        @Override
        public <I, O> void onLaunch(int requestCode, @NonNull ActivityResultContract<I, O> contract,
                                    I input, @Nullable ActivityOptionsCompat options) {

            BaseActivity.this.onActivityResultLaunch(requestCode);
            // Options are passed as null, so any ActivityOptionsCompat given by the caller does
            // not reach the real launch.
            BaseActivity.this.getActivityResultRegistry().onLaunch(requestCode, contract, input, null);
        }
    };

    /**
     * Creates the observer only once and points its fold-state listener at fragmentStateChanged,
     * but adds it to the lifecycle on every call.
     */
    private void initFoldingWindowObserver() {
        if (mFoldingWindowObserver == null) {
            mFoldingWindowObserver = new FoldingWindowObserver(this);
            mFoldingWindowObserver.setMOnScreenFoldStateChangeListener(this::fragmentStateChanged);
        }

        getLifecycle().addObserver(mFoldingWindowObserver);
    }

    private void handleUserChange(Boolean userChange) {
        // Only a true value triggers userChange; false is ignored.
        if (userChange) {
            DebugUtil.d(TAG, getFunctionName() + " User Change Success");
            userChange();
        }
    }

    /**
     * Any exception thrown while dispatching the key is logged and the key is reported as not
     * handled (false) instead of crashing the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception exception) {
            DebugUtil.w(TAG, "dispatchKeyEvent error: " + exception.toString());
            return false;
        }
    }

    /**
     * Walks the fragment list from the last entry to the first and notifies every fragment that
     * implements the listener; unlike processBackPress, it never stops early.
     */
    public void fragmentStateChanged(int state) {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        for (int i = activeFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = activeFragments.get(i);
            if (fragment instanceof OnFragmentFoldStateChangedListener) {
                ((OnFragmentFoldStateChangedListener) fragment).onFoldStateChanged(state);
            }
        }
    }

    /**
     * Same reverse walk as fragmentStateChanged, but it calls onUserChange on each fragment that
     * implements OnFragmentUserChangeListener.
     */
    public void fragmentUserChange() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        for (int i = activeFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = activeFragments.get(i);
            if (fragment instanceof OnFragmentUserChangeListener) {
                ((OnFragmentUserChangeListener) fragment).onUserChange();
            }
        }
    }

    /**
     * Returns an empty string here, which makes onFoldStateChanged skip its report. Subclasses
     * return a name, which is sent as the report parameter and also prefixes the user-change log
     * line.
     */
    public String getFunctionName() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The order is the framework handling first, then the custom registry's callbacks, then
        // every fragment in list order with the same request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        createActivityResultRegistry.dispatchResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume the press; the default back behaviour runs
        // only when none of them returns true.
        if (!processBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        // Orientation is recomputed after the responsive config is updated, because
        // setRequestedOrientation depends on the current fold and multi-window state.
        ResponsiveUIConfig.getDefault(this).onActivityConfigChanged(config);
        setRequestedOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme overlay, the orientation and setTheme are applied before super.onCreate, so
        // they take effect before any view is inflated.
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        setRequestedOrientation();
        setTheme(R.style.DarkForceTheme);
        super.onCreate(savedInstanceState);
        DebugUtil.e(TAG, "baseActivity onCreate clear and set default display");
        // navigationBarColor returns a color resource id, not a color value, and subclasses may
        // override it.
        int statusBarDefBgColor = navigationBarColor();
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this, statusBarDefBgColor);
        UserChangeManager.initObserveForever(mObserver);
    }

    @Override
    public void onDestroy() {
        mFoldingWindowObserver = null;
        UserChangeManager.removeObserver(mObserver);
        super.onDestroy();
    }

    /**
     * Only state 1 does anything, and only when getFunctionName is non-empty and the bridge is
     * enabled. It builds a Common/BURYING_POINT_HOVER request with the class name as its single
     * parameter. It offers the request to each interceptor, then finds and invokes the action
     * method by reflection. Each failure path logs and returns without throwing.
     */
    public void onFoldStateChanged(int state) {
        DebugUtil.i(TAG, "onFoldStateChanged = " + state);
        final String className = getFunctionName();
        if (state == 1) {
            DebugUtil.i(TAG, "className = " + className);
            if (!TextUtils.isEmpty(className) && BridgeState.enabled.getValue()) {
                // Report the hover event through the stitch component unless an interceptor handles it
                ActionRequest.Builder builder = new ActionRequest.Builder("Common", "BURYING_POINT_HOVER");
                ActionRequest request = ActionSetup.buildWithParams(builder, new Object[]{className}, builder);
                Class componentClass = ClassRegistry.getComponentClass(request.componentName);
                ObjectRef result = new ObjectRef();
                ArrayList interceptors = new ArrayList<>();
                ActionSetup.addGlobalInterceptors(interceptors);
                ArrayList requestInterceptors = request.interceptors;
                Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
                while (iterator.hasNext()) {
                    // The first interceptor that returns true ends the report, and the component
                    // method is never called.
                    if (((ActionInterceptor) iterator.next()).intercept(request, result)) {
                        return;
                    }
                }
                // The method is looked up by the action name; if it is absent, the call is logged
                // and dropped.
                Method method = ReflectUtils.findMethod(componentClass, request.actionName);
                if (method == null) {
                    LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ",
                            request.actionName, "message");
                    return;
                }
                Object target = null;
                // Static methods are invoked with a null target. Instance methods need a component
                // instance, and when none is available the call is logged and abandoned.
                if ((method.getModifiers() & Modifier.STATIC) == 0) {
                    target = ComponentInstances.getInstance(request.componentName, componentClass);
                    if (target == null) {
                        Logger2.logNullInstance();
                        return;
                    }
                }
                try {
                    Object[] params = request.params;
                    Object returnValue;
                    // A null params array means the method is invoked with no arguments; otherwise
                    // the array is passed through ReflectUtils.
                    if (params != null) {
                        returnValue = ReflectUtils.invokeMethod(method, target, params);
                    } else {
                        returnValue = method.invoke(target);
                    }
                    if (returnValue instanceof Void) {
                        result.element = returnValue;
                    }
                } catch (IllegalAccessException e) {
                    // Every failure type is logged under the same tag, so reflection errors never
                    // propagate out of the fold-state callback.
                    Logger2.logError("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    Logger2.logError("StitchManager", "execute", e);
                } catch (Exception e) {
                    Logger2.logError("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Hook run with the request code before each launch through createActivityResultRegistry; it
     * is empty by default.
     */
    public void onActivityResultLaunch(int requestCode) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fold observer is attached on each start, not in onCreate.
        initFoldingWindowObserver();
    }

    /**
     * Registers the launcher against createActivityResultRegistry instead of the default registry.
     * As with registerForActivityResult, it must be called before the activity reaches STARTED.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResultByCustom(@NonNull final ActivityResultContract<I, O> contract,
                                                           @NonNull final ActivityResultCallback<O> callback) {
        return registerForActivityResult(contract, this.createActivityResultRegistry, callback);
    }

    /**
     * Asks fragments from the last in the list to the first; the first one whose onBackPressed
     * returns true stops the loop and makes this return true.
     */
    @SuppressLint("RestrictedApi")
    public boolean processBackPress() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        for (int i = activeFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = activeFragments.get(i);
            if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setRequestedOrientation() {
        if (!FeatureOption.IS_PAD && !ScreenUtil.isUnFoldStatusWithMultiWindow(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            return;
        }
        boolean support = FeatureOption.isHasSupportDragonfly();
        if (support) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public int navigationBarColor() {
        return R.color.common_background_color;
    }

    /**
     * Default reaction to a confirmed user change is to close this activity; subclasses can
     * override it.
     */
    public void userChange() {
        this.finish();
    }
}
