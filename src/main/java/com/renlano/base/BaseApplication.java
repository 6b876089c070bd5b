/*
 * Application base that stores itself in a static field as soon as its base context is attached,
 * so getAppContext and getApplication work for the rest of the process. In the main process only,
 * attachBaseContext runs the generated module initialisation once, unless a registry already shows
 * it has run. Then onCreate loads feature options, starts a background thread for SDK and logging
 * setup, and computes the right-to-left and clone-user flags. Finally it creates and starts the
 * AppDelegate. Secondary processes skip both the module initialisation and onCreateInit.
 */
package com.renlano.base;

import a.ActionSetup;
import util.LogUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import bm.MapAdapter;

import com.sylelix.ostitch.generated.ModuleAgentInit;
import com.renlano.base.arms.AppDelegate;
import com.renlano.base.utils.FeatureOption;
import com.renlano.base.utils.MultiUserUtils;
import com.renlano.base.utils.OpenIdUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import logging.AppLog;

import app.stitch.SummaryBridge;

import annotations.ClassScopeMarker;

import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;

import logging2.LocalLogger;

import interceptor.ActionInterceptor;
import ref.ObjectRef;
import request.ActionRequest;
import app.typeregistry.TypeRegistry;

import logging.Logger2;

import app.device.ReflectUtils;

public class BaseApplication extends Application {
    /**
     * Set in attachBaseContext; calling getAppContext before that point throws a
     * NullPointerException.
     */
    private static BaseApplication mInstance;
    /**
     * Set in onCreateInit to the inverse of MultiUserUtils.isSystemClone.
     */
    public static boolean sIsMainSystem = true;
    /**
     * Recomputed from the default locale in onCreateInit and on every configuration change.
     */
    public static boolean sIsRTLanguage = false;
    public static boolean sNeedToNormalRingMode = false;

    private AppDelegate mAppDelegate;

    /**
     * All of this runs on a new thread, so onCreateInit returns without waiting for it, and no
     * later code is ordered after it.
     */
    private void initSdks() {
        new Thread() {
            @Override
            public void run() {
                // Uses the same interceptor-then-reflection dispatch as
                // BaseActivity.onFoldStateChanged. It tracks the outcome with a flag instead of
                // returning early, so the OpenId and logger setup below still runs when the
                // request is intercepted or the method is missing.
                if (SummaryBridge.INSTANCE.isEnabled()) {
                    // Run "initSupportSummary" on the summary component unless an interceptor handles it
                    ActionRequest.Builder builder = new ActionRequest.Builder("SummaryAction", "initSupportSummary");
                    // The single argument passed to initSupportSummary is Boolean.FALSE.
                    ActionRequest request = ActionSetup.buildWithParams(builder, new Object[]{Boolean.FALSE}, builder);
                    Class componentClass = ClassRegistry.getComponentClass(request.componentName);
                    ObjectRef result = new ObjectRef();
                    ArrayList interceptors = new ArrayList<>();
                    ActionSetup.addGlobalInterceptors(interceptors);
                    ArrayList requestInterceptors = request.interceptors;
                    Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
                    boolean intercepted = false;
                    while (iterator.hasNext()) {
                        if (((ActionInterceptor) iterator.next()).intercept(request, result)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (!intercepted) {
                        Method method = ReflectUtils.findMethod(componentClass, request.actionName);
                        if (method == null) {
                            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ",
                                    request.actionName, "message");
                        } else {
                            Object target = null;
                            // Because of short-circuit evaluation, the instance lookup happens
                            // only for non-static methods; static methods keep a null target.
                            if ((method.getModifiers() & Modifier.STATIC) == 0
                                    && (target = ComponentInstances.getInstance(request.componentName, componentClass)) == null) {
                                Logger2.logNullInstance();
                            } else {
                                try {
                                    Object[] params = request.params;
                                    Object returnValue;
                                    if (params != null) {
                                        returnValue = ReflectUtils.invokeMethod(method, target, params);
                                    } else {
                                        returnValue = method.invoke(target);
                                    }
                                    if (returnValue instanceof Void) {
                                        result.element = returnValue;
                                    }
                                } catch (IllegalAccessException e) {
                                    Logger2.logError("StitchManager", "execute", e);
                                } catch (InvocationTargetException e) {
                                    Logger2.logError("StitchManager", "execute", e);
                                } catch (Exception e) {
                                    Logger2.logError("StitchManager", "execute", e);
                                }
                            }
                        }
                    }
                }
                // OpenId, local log and remote log setup run whether or not the summary bridge is
                // enabled; each logger is skipped when its AppLog field is null.
                OpenIdUtils.INSTANCE.init(getAppContext());
                Context appContext = getAppContext();
                LocalLogger localLogger = AppLog.config;
                if (localLogger != null) {
                    localLogger.initLog(appContext);
                }
                logreport.ReportLogger remoteLogger = AppLog.remoteLogger;
                if (remoteLogger != null) {
                    remoteLogger.attach(appContext);
                }
            }
        }.start();
    }

    @Override
    public void attachBaseContext(Context context) {
        // super runs first so the base context exists, and setInstance follows right away, before
        // any initialisation that may need getAppContext.
        super.attachBaseContext(context);
        setInstance(this);
        if (isMainProcess()) {
            Log.d("StitchManager", "init --start");
            boolean alreadyInit;
            // Initialisation counts as already done if the ReflectUtils flag is set, if component
            // classes are registered, or if the ClassScopeMarker list handler holds data.
            if (ReflectUtils.initialized || !ClassRegistry.componentClasses.isEmpty()) {
                alreadyInit = true;
            } else {
                Map registries = TypeRegistry.Companion.getHandlers();
                Object entry;
                // A MapAdapter supplies its default entry instead of a keyed lookup.
                if (registries instanceof MapAdapter) {
                    entry = ((MapAdapter) registries).getDefault();
                } else {
                    entry = registries.get(ClassScopeMarker.class);
                    // Throws only when the key is truly absent; a key that is present with a null
                    // value does not throw here.
                    if (entry == null && !registries.containsKey(ClassScopeMarker.class)) {
                        throw new NoSuchElementException("Key " + String.valueOf(ClassScopeMarker.class)
                                + " is missing in the map.");
                    }
                }
                alreadyInit = !((TypeRegistry.ListTypeHandler) entry).getData().isEmpty();
            }
            if (alreadyInit) {
                Log.d("StitchManager", "init already");
            } else {
                // The flag is set before the call, so a second attach skips initialisation even if
                // this attempt throws.
                ReflectUtils.initialized = true;
                try {
                    // Calls the static init(Context) by reflection with a null receiver; any
                    // failure is logged and not rethrown.
                    ModuleAgentInit.class.getMethod("init", Context.class).invoke(null, context);
                } catch (Exception e) {
                    Logger2.logError("StitchManager", "initIncludeAutoModule", e);
                }
                Log.d("StitchManager", "-init -end");
            }
        }
    }

    public Boolean isMainProcess() {
        // True only when the current process name equals the package name; any exception from the
        // lookup counts as not the main process.
        try {
            return getPackageName().equals(Application.getProcessName());
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sIsRTLanguage = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onCreate() {
        // Processes other than the main one skip onCreateInit entirely.
        super.onCreate();
        if(isMainProcess()) {
            onCreateInit();
        }
    }

    public void onCreateInit() {
        // Feature options are loaded before the SDK thread starts and before the delegate is
        // created.
        FeatureOption.loadOptions(this);
        initSdks();
        sIsRTLanguage = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        sIsMainSystem = !MultiUserUtils.isSystemClone();
        mAppDelegate = new AppDelegate(this);
        mAppDelegate.onApplicationCreate();
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public static BaseApplication getApplication() {
        return mInstance;
    }

    public static void setInstance(BaseApplication application) {
        mInstance = application;
    }

    public void onDestroyedRelease(Activity activity){
    }
}
