/*
 * Sets up the recorder process and later tears it down. When it attaches, it writes fixed flavor
 * fields. On creation it registers activity tracking and a per-app-id tracker registry, records a
 * launch event, starts background work and stores the screen density. Optional modules are reached
 * by one repeated dispatch: build an ActionRequest naming a component and an action, let
 * interceptors claim it, otherwise find the method by reflection and call it either statically or
 * on a registered instance, logging any failure. The stored densityDpi is set in onCreateInit and
 * is compared and updated in onConfigurationChanged. onDestroyedRelease, called for each destroyed
 * activity, releases shared resources once no task holds any activity.
 */
package oplus.multimedia.soundrecorder;

import util.LogUtil;
import util.StringBuilders;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import app.markList.ClearDraviRiaRoutineKt;

import cloudsync.CloudSyncApi;

import brivezo.BriveZoApi;

import com.renlano.base.utils.DebugUtil;
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver;
import com.renlano.common.base.CommonApplication;
import com.renlano.common.buryingpoint.RecorderUserAction;
import com.renlano.common.fileobserve.MultiFileObserver;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.task.ActivityTaskUtils;
import com.renlano.common.utils.DisplayUtils;

import executor.ExecutorManager;

import storage.RecorderFlavor;

import interceptor.ActionInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlinsupport.AppScope;
import app.device.CoroutineLauncher;
import app.device.DispatcherHolder;
import reflect.ReflectHelper;
import analytics.ActivityTracker;

import logging.Logger2;

import app.notification.NotificationBridge;

import oplus.multimedia.soundrecorder.slidebar.TransparentActivity;
import oplus.multimedia.soundrecorder.utils.RecorderUtil;

import playback.PlaybackApi;

import app.cydavia.PopTimeSliceManager;

import recorder2.RecorderActionBridge;

import ref.ObjectRef;

import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;

import request.ActionRequest;

import summary.SummaryApi;

import tracker.Presets;
import tracker.TrackerConfig;
import tracker.TrackerRegistry;

import trackermessages.TrackMessages;

import trackersettings.TrackerSettings;

import trackerutil.AppIdResolver;

public class RecorderApplication extends CommonApplication {
    public static final String TAG = "RecorderApplication";
    /**
     * Last density seen on the default display. It is 0 until onCreateInit reads it from the
     * resources, so any nonzero density reported by an earlier default-display change counts as a
     * change.
     */
    private int densityDpi;

    public RecorderApplication() {
        this.densityDpi = 0;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // These fields are written right after the base context is attached, which happens before
        // the application's onCreate, so they are already set when creation logic runs.
        RecorderFlavor flavor = RecorderFlavor.getInstance();
        flavor.romName = "acmePallDomesticAall";
        flavor.variantOperator = "acme";
        flavor.edition = "domestic";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logAppended(StringBuilders.newBuilder("onApplicationConfigureChange  densityDpi = ").append(this.densityDpi)
                .append(" , newConfig.densityDpi = "), newConfig.densityDpi, TAG);
        // The cache is reset only when the density really differs and the change concerns the
        // default display. For example, with 440 stored and 480 arriving on the default display,
        // 480 is stored and the five wave fields go to zero. A second call with 480 does nothing.
        // A change from another display leaves both the stored density and the cache alone.
        if (this.densityDpi != newConfig.densityDpi && DisplayUtils.isDefaultDisplay(DisplayUtils.currentDisplay())) {
            this.densityDpi = newConfig.densityDpi;
            DebugUtil.i("WaveViewUtil", "WaveViewUtil clear all");
            // The count and the four float measures are cleared together with the density update
            // above, so none of them keeps a value from the previous density.
            Logger2.waveCacheCount = 0;
            Logger2.waveCacheWidth = 0.0F;
            Logger2.waveCacheSpace = 0.0F;
            Logger2.waveCacheHeight = 0.0F;
            Logger2.waveCacheOffset = 0.0F;
        }

        // The new locale's country is the only argument of the summary action, so summary support
        // is requested again on every configuration change that reaches this point, not only on
        // locale changes.
        String localCountry = newConfig.locale.getCountry();
        if (SummaryApi.INSTANCE.isSupported()) {
            ActionRequest.Builder builder = new ActionRequest.Builder("SummaryAction", "loadSupportSummaryByCountry");
            // buildRequest puts the country into request.args, so the reflective call below goes
            // through the argument-passing branch.
            ActionRequest request = StringBuilders.buildRequest(builder, new Object[]{localCountry}, builder);
            Class componentClass = ClassRegistry.findClass(request.componentName);
            ObjectRef resultRef = new ObjectRef();
            ArrayList interceptors = new ArrayList<>();
            StringBuilders.addDefaultInterceptors(interceptors);
            ArrayList requestInterceptors = request.interceptors;
            // Every interceptor from the request list and the default list gets a chance. The
            // first one that returns true claims the request, and the reflective call is then
            // skipped entirely. resultRef is the slot an interceptor can fill.
            Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                    intercepted = true;
                    break;
                }
            }
            // Returning here is equivalent to finishing the method, because the summary dispatch
            // is the last step of onConfigurationChanged.
            if (intercepted) {
                return;
            }
            // The action is found by name on the class looked up from the component name. If no
            // method matches, the call is only logged and the configuration change still
            // completes.
            Method method = ReflectHelper.findMethod(componentClass, request.actionName);
            if (method == null) {
                LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                return;
            }
            // 8 is the static modifier bit: static actions need no component instance
            boolean isStatic = (method.getModifiers() & 8) != 0;
            Object target = null;
            if (!isStatic) {
                // An instance method needs an object registered under the component name. If none
                // is registered, the miss is logged and nothing is invoked.
                target = ComponentInstances.getInstance(request.componentName, componentClass);
                if (target == null) {
                    Logger2.logMissingInstance();
                    return;
                }
            }
            // When args is null, the method is called with no arguments. Otherwise the helper
            // passes the array. Each exception type is logged under the same tag and swallowed, so
            // a failing summary action cannot propagate out of the configuration callback.
            try {
                Object[] args = request.args;
                Object result;
                if (args != null) {
                    result = ReflectHelper.invokeMethod(method, target, args);
                } else {
                    result = method.invoke(target);
                }
                if (result instanceof Void) {
                    resultRef.element = result;
                }
                return;
            } catch (IllegalAccessException e) {
                Logger2.logError("StitchManager", "execute", e);
                return;
            } catch (InvocationTargetException e) {
                Logger2.logError("StitchManager", "execute", e);
                return;
            } catch (Exception e) {
                Logger2.logError("StitchManager", "execute", e);
                return;
            }
        }
    }

    @Override
    public void onCreateInit() {
        super.onCreateInit();
        DebugUtil.i(TAG, StringBuilders.newBuilder("RecorderApplication onCreate, current version sdk int:").append(Build.VERSION.SDK_INT).toString());
        Context context = getApplicationContext();
        // The tracker configuration comes from an empty builder, so the registry created below
        // gets the builder's defaults.
        TrackerConfig.Builder configBuilder = new TrackerConfig.Builder();
        TrackerConfig config = new TrackerConfig(configBuilder);
        TrackerSettings defaultSettings = Presets.settings;
        String appId = AppIdResolver.resolveAppId(context);
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            ActivityTracker tracker = ActivityTracker.Holder.INSTANCE;
            Application application = (Application) appContext;
            // Locking on the tracker and checking its registered flag ensures the lifecycle
            // callbacks are added only once, even if this code runs again or from two threads.
            synchronized (tracker) {
                if (!tracker.registered) {
                    application.registerActivityLifecycleCallbacks(tracker);
                    tracker.registered = true;
                }
            }
        }
        // An empty app id only produces a warning. It is still stored and used as the registry key
        // below.
        if (TextUtils.isEmpty(appId)) {
            Logger2.logWarn("OplusTrack", TrackMessages.emptyAppIdMessage);
        }
        // The resolved id is stored under the Application object, so later lookups by application
        // find the same id used for the registry.
        AppIdResolver.appIds.put((Application) context.getApplicationContext(), appId);
        HashMap registryInstances = TrackerRegistry.instances;
        // There is at most one registry per app id. If one already exists for this id, it is kept
        // and its configuration is not replaced by the new config.
        synchronized (TrackerRegistry.class) {
            TrackerRegistry registry;
            synchronized (TrackerRegistry.class) {
                registry = TrackerRegistry.instances.get(appId);
            }
            if (registry == null) {
                TrackerRegistry newRegistry = new TrackerRegistry(context, config);
                TrackerRegistry.instances.put(appId, newRegistry);
            }
        }
        // Debug output is turned off only after the tracker registry exists.
        Logger2.debugEnabled = false;
        // Each process start records one launch user action, with a map holding the single key and
        // its value.
        RecorderUserAction.addCommonUserAction(this, 2000701, 200070008, StringBuilders.createMap("launch_recorder_app", "0"), false);
        RecorderUtil.enableBackgroundService(this);
        RecorderUtil.deleteLogs();
        DebugUtil.i("ClearDataUtils", "clearDraviRia start");
        // The clearing routine is handed to AppScope on the background dispatcher, and the lambda
        // forwards only the continuation. The log line after it follows the launch call.
        CoroutineLauncher.launch(AppScope.INSTANCE, DispatcherHolder.background, null,
                (scope, continuation) -> ClearDraviRiaRoutineKt.clearDraviRia(continuation), 2);
        DebugUtil.i("ClearDataUtils", "clearDraviRia end");
        PopTimeSliceManager popTimeSliceManager = PopTimeSliceManager.INSTANCE;
        DebugUtil.d("PopTimeSliceManager", "addListener");
        // The singleton is registered as a listener on the recorder action bridge, so it gets
        // recorder events for the life of the process.
        RecorderActionBridge.addListener(popTimeSliceManager);
        // Reading the density last gives onConfigurationChanged a baseline taken at startup.
        this.densityDpi = this.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Called for each destroyed activity. Three kinds of activity return early: the cloud
     * permission activity and the record setting activity, whose names are asked from BriveZo when
     * it is supported, and TransparentActivity. For any other activity, global resources are
     * released only when ActivityTaskUtils reports every task empty, so closing one screen while
     * others remain changes nothing.
     */
    @Override
    public void onDestroyedRelease(Activity activity) {
        String currentActivityName = activity.getClass().getName();
        boolean briveZoSupported = BriveZoApi.INSTANCE.isSupported();
        // Stays empty when BriveZo is unsupported or the call gives no String. An empty name
        // cannot equal an activity class name, so nothing is skipped on this check.
        String cloudPermissionActivityName = "";
        Object target = null;
        if (briveZoSupported) {
            // This request carries no arguments. Only a String result is copied into resultRef, so
            // any other return value leaves the empty default in place.
            ActionRequest.Builder builder = new ActionRequest.Builder("BriveZoManagerAction", "get_cloud_permission_activity_name");
            ActionRequest request = new ActionRequest(builder);
            Class componentClass = ClassRegistry.findClass(request.componentName);
            ObjectRef resultRef = new ObjectRef();
            ArrayList interceptors = new ArrayList<>();
            StringBuilders.addDefaultInterceptors(interceptors);
            ArrayList requestInterceptors = request.interceptors;
            Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                    intercepted = true;
                    break;
                }
            }
            execute: {
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    if (method == null) {
                        LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                    } else {
                        Object instance;
                        if ((method.getModifiers() & 8) == 0) {
                            instance = ComponentInstances.getInstance(request.componentName, componentClass);
                            if (instance == null) {
                                Logger2.logMissingInstance();
                                // Leaving the labeled block skips the invocation, resultRef stays
                                // empty, and the name comparison below runs against the empty
                                // default.
                                break execute;
                            }
                        } else {
                            instance = null;
                        }
                        try {
                            Object[] args = request.args;
                            Object result;
                            if (args != null) {
                                result = ReflectHelper.invokeMethod(method, instance, args);
                            } else {
                                result = method.invoke(instance);
                            }
                            if (result instanceof String) {
                                resultRef.element = result;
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
            // A String placed in resultRef, by the action or by a claiming interceptor, replaces
            // the empty default. A null leaves the empty default.
            String activityName = (String) resultRef.element;
            if (activityName != null) {
                cloudPermissionActivityName = activityName;
            }
        }
        // Names are compared ignoring case. Destroying this activity never triggers the teardown
        // below.
        if (currentActivityName.equalsIgnoreCase(cloudPermissionActivityName)) {
            DebugUtil.e(TAG, "onDestroyedRelease activity is CloudPermissionActivity");
            return;
        }
        String activityClassName = activity.getClass().getName();
        boolean briveZoEnabled = BriveZoApi.INSTANCE.isSupported();
        String recordSettingActivityName = "";
        if (briveZoEnabled) {
            // Same dispatch as above, this time asking for the record setting activity's name. It
            // has the same empty-name fallback when BriveZo is unsupported or nothing is returned.
            ActionRequest.Builder builder = new ActionRequest.Builder("BriveZoManagerAction", "get_record_setting_activity_name");
            ActionRequest request = new ActionRequest(builder);
            Class componentClass = ClassRegistry.findClass(request.componentName);
            ObjectRef resultRef = new ObjectRef();
            ArrayList interceptors = new ArrayList<>();
            StringBuilders.addDefaultInterceptors(interceptors);
            ArrayList requestInterceptors = request.interceptors;
            Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
            boolean intercepted = false;
            while (iterator.hasNext()) {
                if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                    intercepted = true;
                    break;
                }
            }
            execute: {
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    if (method == null) {
                        LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                    } else {
                        Object instance;
                        if ((method.getModifiers() & 8) == 0) {
                            instance = ComponentInstances.getInstance(request.componentName, componentClass);
                            if (instance == null) {
                                Logger2.logMissingInstance();
                                break execute;
                            }
                        } else {
                            instance = null;
                        }
                        try {
                            Object[] args = request.args;
                            Object result;
                            if (args != null) {
                                result = ReflectHelper.invokeMethod(method, instance, args);
                            } else {
                                result = method.invoke(instance);
                            }
                            if (result instanceof String) {
                                resultRef.element = result;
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
            String activityName = (String) resultRef.element;
            if (activityName != null) {
                recordSettingActivityName = activityName;
            }
        }
        if (activityClassName.equalsIgnoreCase(recordSettingActivityName)) {
            DebugUtil.e(TAG, "onDestroyedRelease activity is SettingRecordSyncActivity");
            return;
        }
        // TransparentActivity is matched directly by class name, with no module lookup.
        if (activity.getClass().getName().equalsIgnoreCase(TransparentActivity.class.getName())) {
            DebugUtil.d(TAG, "onDestroyedRelease activity is TransparentActivity");
            return;
        }
        // The rest of the method runs only once no task holds an activity. Every release step
        // below is inside this check.
        boolean isTaskEmpty = ActivityTaskUtils.isAllTaskEmpty();
        LogUtil.logWithValue("onActivityDestroyed isTaskEmpty is ", isTaskEmpty, TAG);
        if (isTaskEmpty) {
            // Notifications are cancelled only when the recorder service has not been initialized.
            // Otherwise they are left as they are.
            if (!RecorderActionBridge.hasInitRecorderService()) {
                NotificationBridge.cancelAllNotifications();
            }

            ExecutorManager currentManager = ExecutorManager.sInstance;
            // Shutdown, clearing the listener and clearing the static instance happen together
            // under the class lock, so no thread holding that lock sees a stopped executor still
            // stored in sInstance. shutdownNow is skipped if the executor is already shut down.
            synchronized (ExecutorManager.class) {
                if (!ExecutorManager.getInstance().executor.isShutdown()) {
                    ExecutorManager.getInstance().executor.shutdownNow();
                }
                ExecutorManager.getInstance().listener = null;
                ExecutorManager.sInstance = null;
            }
            // File watching stops before the cloud sync and playback modules are asked to release.
            MultiFileObserver.getInstance().stopWatching(true);
            CenterFileChangeObserver.INSTANCE.release();
            if (CloudSyncApi.INSTANCE.isSupported()) {
                // Cloud sync release is a no-argument action, dispatched like the others and only
                // when cloud sync is supported.
                ActionRequest.Builder builder = new ActionRequest.Builder("CloudSync", "RELEASE_CLOUD_SYNC");
                ActionRequest request = new ActionRequest(builder);
                Class componentClass = ClassRegistry.findClass(request.componentName);
                ObjectRef resultRef = new ObjectRef();
                ArrayList interceptors = new ArrayList<>();
                StringBuilders.addDefaultInterceptors(interceptors);
                ArrayList requestInterceptors = request.interceptors;
                Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
                boolean intercepted = false;
                while (iterator.hasNext()) {
                    if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                        intercepted = true;
                        break;
                    }
                }
                execute: {
                    if (!intercepted) {
                        Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                        if (method == null) {
                            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                        } else {
                            Object instance;
                            if ((method.getModifiers() & 8) == 0) {
                                instance = ComponentInstances.getInstance(request.componentName, componentClass);
                                if (instance == null) {
                                    Logger2.logMissingInstance();
                                    break execute;
                                }
                            } else {
                                instance = null;
                            }
                            try {
                                Object[] args = request.args;
                                Object result;
                                if (args != null) {
                                    result = ReflectHelper.invokeMethod(method, instance, args);
                                } else {
                                    result = method.invoke(instance);
                                }
                                if (result instanceof Void) {
                                    resultRef.element = result;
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

            PlaybackApi playbackApi = PlaybackApi.INSTANCE;
            if (PlaybackApi.INSTANCE.isSupported()) {
                ActionRequest.Builder builder = new ActionRequest.Builder("Playback", "stopConvertService");
                // The application itself is the single argument of the playback action. target is
                // still null at this point, so a static method gets a null receiver, while an
                // instance method assigns target inside the condition below.
                ActionRequest request = StringBuilders.buildRequest(builder, new Object[]{this}, builder);
                Class componentClass = ClassRegistry.findClass(request.componentName);
                ObjectRef resultRef = new ObjectRef();
                ArrayList interceptors = new ArrayList<>();
                StringBuilders.addDefaultInterceptors(interceptors);
                ArrayList requestInterceptors = request.interceptors;
                Iterator iterator = LogUtil.concatIterator(requestInterceptors, interceptors, requestInterceptors);
                boolean intercepted = false;
                while (iterator.hasNext()) {
                    if (((ActionInterceptor) iterator.next()).intercept(request, resultRef)) {
                        intercepted = true;
                        break;
                    }
                }
                if (!intercepted) {
                    Method method = ReflectHelper.findMethod(componentClass, request.actionName);
                    if (method == null) {
                        LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                    } else if ((method.getModifiers() & 8) == 0 && (target = ComponentInstances.getInstance(request.componentName, componentClass)) == null) {
                        Logger2.logMissingInstance();
                    } else {
                        try {
                            Object[] args = request.args;
                            Object result;
                            if (args != null) {
                                result = ReflectHelper.invokeMethod(method, target, args);
                            } else {
                                result = method.invoke(target);
                            }
                            if (result instanceof Void) {
                                resultRef.element = result;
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

            // The database print and log flush run only when read-audio permission is granted and
            // PermissionUtils reports a nonzero next action.
            if (PermissionUtils.hasReadAudioPermission(this) && PermissionUtils.getNextAction() != 0) {
                DebugUtil.aSyncPrintDbAndFlushLog();
            }
        }
    }
}
