/*
 * Routes observer callbacks for many unrelated owners through one androidx.lifecycle Observer
 * class. The constructor stores a target object and an integer kind. onChanged casts the target
 * and the new value to the types that kind expects, then runs that owner's handling inline. Kind 0
 * forwards to i_2.a, and kinds 1, 2 and 4 forward to static handlers on the owner's class. The
 * other kinds update caches, views, timers, notifications or activity flow directly. Kinds share
 * no state, and any kind outside 0 to 11 falls to the default branch, which treats the target as
 * SellModeScreenStateLiveData.
 */
package androidx.lifecycle;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.oplus.questionnaire.core.CdpEngine;
import com.oplus.questionnaire.data.update.UpdateModel;
import com.platform.usercenter.basic.core.mvvm.ResultDispatcher;
import com.renlano.base.BaseActivity;
import com.renlano.base.BaseApplication;
import com.renlano.base.StorageManager;
import com.renlano.base.refresh.BounceLayout;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.RtlUtils;
import com.renlano.browsefile.home.view.SubTitleLayout;
import com.renlano.browsefile.home.view.brivezo.TipStatusObserver;
import com.renlano.common.R;
import com.renlano.common.buryingpoint.MiniAppStaticUtil;
import com.renlano.common.task.ActivityTaskUtils;
import com.renlano.common.utils.DisplayUtils;
import com.renlano.convertservice.convert.ConvertServiceUtils;
import com.renlano.miniapp.MiniRecorderActivity;
import com.renlano.playback.newconvert.convert.ConvertManagerImpl;
import com.renlano.playback.newconvert.convert.ConvertViewController;
import com.renlano.recorderservice.RecorderService;
import com.renlano.sellmode.SellModeScreenStateLiveData;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import app.playback.binding.LanvaTixBinding;
import channel.ValueSink;
import checks.RuntimeChecks;
import app.brivezo.BriveZoInfo;
import app.brivezo.BriveZoManager;
import app.brivezo.OnTipClickListener;
import app.miniapp.MiniRecordContinueUtil;
import app.playback.convert.PlaybackConvertViewModel;
import dialog.CloudStatusDialog;
import functions.Producer;
import holder.ResultHolder;
import interceptor.ActionInterceptor;
import logging.Logger2;
import marking.ConvertViewModel;
import notification.BaseNotification;
import outline.ListOutlines;
import outline.LogOutlines;
import app.lanvatix.PlaybackAudioFragment;
import app.player.MediaPlayerController;
import app.recorder.api.RecorderFacade;
import app.device.ReflectUtils;
import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;
import request.ActionRequest;
import stitch.StitchManager;
import tuples.Pair2;
import app.user.Resource;
import app.user.Result;
import app.user.Status;
import app.user.UserInfoLiveData;
import app.user.UserInfoLoader;
import app.playback.PlaybackViewModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Observer shared by several owners; {@code kind} selects which owner's handler runs.
 */
public final class h_2 implements Observer {
    /**
     * Chooses the branch in onChanged: values 0 to 11 each have their own case, and every other
     * value runs the default branch.
     */
    public final int kind;
    /**
     * Owner the handler acts on; its runtime type must match the cast in the chosen kind, or
     * onChanged throws ClassCastException.
     */
    public final Object target;

    /**
     * Nothing is checked here, so a wrong pairing of target and kind only shows at the first
     * onChanged call.
     */
    public h_2(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value is handled only by branches that test for it, such as kind 5. Kinds 3, 6 to
        // 10 and the default dereference or unbox the value and throw NullPointerException on
        // null.
        switch (this.kind) {
            case 0:
                // Kind 0 passes the target and the raw value to i_2.a; no cast is applied to the
                // value.
                i_2.a((ValueSink) this.target, obj);
                return;
            case 1:
                // Kinds 1, 2 and 4 are one-line forwards to static handlers on the owner's class,
                // with the value cast to UpdateModel, Result or Boolean respectively.
                CdpEngine.onUpdateModelChanged((CdpEngine) this.target, (UpdateModel) obj);
                return;
            case 2:
                ResultDispatcher.onResult((ResultDispatcher) this.target, (Result) obj);
                return;
            case 3:
                UserInfoLiveData this$02 = (UserInfoLiveData) this.target;
                Resource resource = (Resource) obj;
                int userInfoStable = UserInfoLiveData.$stable;
                // A null target throws here, before the resource's status is read.
                Objects.requireNonNull(this$02);
                Status status = resource.status;
                Status status2 = Status.SUCCESS;
                // Once the resource reaches SUCCESS or ERROR, the loader's cache entry under this
                // key is removed; any other status leaves the entry in place.
                if ((status == status2) || status == Status.ERROR) {
                    UserInfoLoader userInfoLoader = this$02.repository;
                    String key = this$02.key;
                    userInfoLoader.liveDataCache.remove(key);
                }
                // The resource is republished on every change, whatever its status, so observers
                // of this object see each step.
                this$02.setValue(resource);
                return;
            case 4:
                BaseActivity.loggedinStateObserver$lambda$2((BaseActivity) this.target, (Boolean) obj);
                return;
            case 5: {
                // The tip may be null; each use below tests for that, so a null tip gives icon 0,
                // empty text, layout state 1 and restored refresh.
                TipStatusObserver tipStatusObserver = (TipStatusObserver) this.target;
                BriveZoInfo tipInfo = (BriveZoInfo) obj;
                RuntimeChecks.checkParameterNotNull(tipStatusObserver, "this$0");
                // A null tip maps to icon id 0, which is passed to setCompoundStartDrawables
                // unchanged.
                int iconResId = tipInfo != null ? tipInfo.getTipIconResId() : 0;
                tipStatusObserver.subTitleLayout.setCompoundStartDrawables(iconResId);
                // Tip states 1 and 2 show a record count subtitle instead of tip text; every other
                // state, and a null tip, take the tip text branch.
                if (!(tipInfo != null && tipInfo.getState() == 1) && !(tipInfo != null && tipInfo.getState() == 2)) {
                    Pair2 tipText;
                    // A missing tip or missing text falls back to an empty pair, so both subtitle
                    // parts become empty strings.
                    if (tipInfo == null || (tipText = tipInfo.tipText()) == null) {
                        tipText = new Pair2<>("", "");
                    }
                    // The first and second parts of the pair become the two subtitle parts.
                    tipStatusObserver.subTitleLayout.setSubTitle((String) tipText.getFirst(), (String) tipText.getSecond());
                    SubTitleLayout subTitleLayout = tipStatusObserver.subTitleLayout;
                    Integer tipState;
                    if (tipInfo != null) {
                        tipState = tipInfo.getState();
                    } else {
                        tipState = null;
                    }
                    OnTipClickListener tipClickListener = tipStatusObserver.tipClickListener;
                    Objects.requireNonNull(subTitleLayout);
                    // The layout stores the tip state and click listener for later clicks; with no
                    // tip, the state defaults to 1.
                    subTitleLayout.tipState = tipState != null ? tipState.intValue() : 1;
                    subTitleLayout.tipClickListener = tipClickListener;
                } else {
                    int recordType = tipStatusObserver.recordType;
                    // Record type 4 picks the call record plural, and every other type, 0
                    // included, picks the generic record plural.
                    int pluralsId = recordType != 0 ? recordType != 4 ? R.plurals.count_record : R.plurals.count_call_record
                            : R.plurals.count_record;
                    Resources resources = BaseApplication.getAppContext().getResources();
                    String quantityString;
                    // Without resources, or when the lookup returns null, the count text falls
                    // back to an empty string.
                    if (resources != null) {
                        int recordCount = tipStatusObserver.recordCount;
                        // The count is passed both as the quantity and as the format argument, so
                        // for recordCount 3 the plural form for 3 is chosen and filled with 3.
                        quantityString = resources.getQuantityString(pluralsId, recordCount, Integer.valueOf(recordCount));
                        if (quantityString == null) {
                            quantityString = "";
                        }
                    } else {
                        quantityString = "";
                    }
                    // A zero count shows an empty subtitle rather than the plural text for zero.
                    String subTitle = tipStatusObserver.recordCount == 0 ? "" : quantityString;
                    // Only the first subtitle part is filled in this branch; the second is set to
                    // empty.
                    tipStatusObserver.subTitleLayout.setSubTitle(subTitle, "");
                }
                BounceLayout bounceLayout = tipStatusObserver.bounceLayout;
                // A pull-to-refresh that is still running is ended on every tip update, before
                // refresh is enabled or disabled below.
                if (bounceLayout != null && bounceLayout.isRefreshing()) {
                    tipStatusObserver.bounceLayout.setRefreshCompleted();
                }
                // States 5 and 6 turn refresh off on the bounce layout; every other state, and a
                // null tip, hand the layout back to the refresh controller to restore.
                if (!(tipInfo != null && tipInfo.getState() == 6) && !(tipInfo != null && tipInfo.getState() == 5)) {
                    BounceLayout layout = tipStatusObserver.bounceLayout;
                    if (layout != null) {
                        tipStatusObserver.refreshController.restoreRefresh(layout);
                    }
                } else {
                    BounceLayout layout = tipStatusObserver.bounceLayout;
                    if (layout != null) {
                        layout.setRefreshEnable(false);
                    }
                }
                boolean isSyncing;
                // The component named BriveZoManagerAction is asked for syncing state. Without
                // cloud support the answer is always false.
                if (BriveZoManager.INSTANCE.isSupportCloud()) {
                    ActionRequest.Builder builder = new ActionRequest.Builder("BriveZoManagerAction", "action_isSyncing");
                    ActionRequest request = new ActionRequest(builder);
                    // The component class is looked up before the interceptors run, so it is
                    // resolved even when an interceptor handles the request.
                    Class componentClass = ClassRegistry.getComponentClass(request.componentName);
                    ResultHolder resultHolder = new ResultHolder();
                    ArrayList list = new ArrayList<>();
                    LogOutlines.addDefaultInterceptors(list);
                    ArrayList interceptors = request.interceptors;
                    Iterator iterator = ListOutlines.addAllAndIterate(interceptors, list, interceptors);
                    // Interceptors are gathered into one list. The first one whose intercept
                    // returns true stops the loop and skips the reflective call, leaving whatever
                    // it stored in the result holder.
                    boolean intercepted = false;
                    while (iterator.hasNext()) {
                        if (((ActionInterceptor) iterator.next()).intercept(request, resultHolder)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (!intercepted) {
                        // When no interceptor handled the request, the action name is looked up as
                        // a method on the component class and called by reflection.
                        Method method = ReflectUtils.findMethod(componentClass, request.actionName);
                        Object instance = null;
                        if (method == null) {
                            // A missing method is only logged, so no result is stored.
                            ListOutlines.logMessage("actionMethod is null ", request.componentName, ",action = ",
                                    request.actionName, "message");
                        } else if ((method.getModifiers() & 8) == 0
                                && (instance = ComponentInstances.getInstance(request.componentName, componentClass)) == null) {
                            // non-static action methods need a component instance
                            Logger2.logNullInstance();
                        } else {
                            // Only a Boolean return is stored. Any other return type, and every
                            // exception, which is logged, leave the holder as it was.
                            try {
                                Object[] params = request.params;
                                Object actionResult;
                                // With params, the call goes through ReflectUtils.invokeMethod;
                                // without them, method.invoke passes no arguments. For a static
                                // method, instance stays null because the instance lookup above is
                                // never evaluated.
                                if (params != null) {
                                    actionResult = ReflectUtils.invokeMethod(method, instance, params);
                                } else {
                                    actionResult = method.invoke(instance);
                                }
                                if (actionResult instanceof Boolean) {
                                    resultHolder.value = actionResult;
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
                    // A null result, whether from an interceptor without a value, a missing method
                    // or a failed call, counts as not syncing.
                    Boolean syncing = (Boolean) resultHolder.value;
                    if (syncing != null) {
                        isSyncing = syncing;
                    } else {
                        isSyncing = false;
                    }
                } else {
                    isSyncing = false;
                }
                // While syncing, a cloud status dialog that is showing is dismissed with true;
                // when not syncing, the dialog is left alone.
                if (isSyncing) {
                    CloudStatusDialog shownDialog = tipStatusObserver.cloudDialog;
                    if (shownDialog != null && shownDialog.isShow()) {
                        CloudStatusDialog cloudDialog = tipStatusObserver.cloudDialog;
                        if (cloudDialog != null) {
                            cloudDialog.dismiss(true);
                        }
                    }
                }
                return;
            }
            case 6: {
                // Kind 6 reacts to values logged as the fold state of the mini recorder activity
                // and decides where to continue before the activity closes.
                MiniRecorderActivity activity = (MiniRecorderActivity) this.target;
                boolean foldState = (Boolean) obj;
                int activityStable = MiniRecorderActivity.$stable;
                RuntimeChecks.checkParameterNotNull(activity, "this$0");
                LogOutlines.logBoolean("foldStateObserver changed, state = ", foldState, activity.logTag);
                // Only a false value acts; true is logged and ignored.
                if (!foldState) {
                    String logTag = activity.logTag;
                    boolean isResume = activity.isResume;
                    boolean isStop = activity.isStop;
                    boolean requestPermissionNoResponse = activity.requestPermissionNoResponse;
                    Integer permissionDialogType = activity.permissionDialogType;
                    boolean permissionDialogShowing = activity.isPermissionDialogShowing();
                    // The log line records every flag that the branches below read.
                    DebugUtil.d(logTag,
                            LogOutlines.newBuilder("continueToMainScreenWhenExpandScreen, isResume=", isResume, ",isStop=", isStop,
                            " requestPermissionNoResponse=").append(requestPermissionNoResponse).append(",permissionDialogType=")
                            .append(permissionDialogType).append("\uff0cisPermissionDialogShowing=").append(permissionDialogShowing)
                            .toString());
                    // When the activity is not resumed, only two cases act. If it is not stopped
                    // and a permission request got no response, it continues to the recorder.
                    // Otherwise, a showing permission dialog of type 2 resets a stored preference.
                    if (!activity.isResume) {
                        if (!activity.isStop && activity.requestPermissionNoResponse) {
                            MiniRecordContinueUtil.continueToRecorder(activity, true, false, false);
                            // Each continuing path records a continue event with a reason tag;
                            // this path uses permission_dialog.
                            MiniAppStaticUtil.addMiniAppContinueEvent("permission_dialog");
                        } else if (activity.isPermissionDialogShowing()) {
                            Integer dialogType = activity.permissionDialogType;
                            if (dialogType != null && dialogType.intValue() == 2) {
                                // The preference is keyed by the notification permission name and
                                // set to 0; this path does not navigate anywhere.
                                StorageManager.setIntPref(activity.getApplicationContext(),
                                        "android.permission.POST_NOTIFICATIONS", 0);
                            }
                        }
                    } else {
                        // While resumed, a recorded last policy dialog type takes priority: all
                        // tasks are cleared and the flow continues to the main screen.
                        Integer lastShowPolicyDialogType = activity.getLastShowPolicyDialogType();
                        DebugUtil.d(activity.logTag,
                                "continueToMainScreenWhenExpandScreen,showingPrivacyDialogType= "
                                + lastShowPolicyDialogType + " ");
                        if (lastShowPolicyDialogType != null) {
                            ActivityTaskUtils.clearAllTask();
                            MiniRecordContinueUtil.continueToMain(activity, false, true);
                            MiniAppStaticUtil.addMiniAppContinueEvent("user_notice");
                        } else {
                            boolean dialogShowing = activity.isPermissionDialogShowing();
                            String tag = activity.logTag;
                            ListOutlines.debugBoolean("continueToMainScreenWhenExpandScreen,isRecording=",
                                    RecorderFacade.isAlreadyRecording(), tag);
                            // With a permission dialog showing, any type other than 2 (or no type)
                            // continues to the recorder. Type 2 continues to the recorder if a
                            // recording is already under way, and to the main screen otherwise.
                            if (dialogShowing) {
                                Integer dialogType = activity.permissionDialogType;
                                if (dialogType == null || dialogType.intValue() != 2) {
                                    MiniRecordContinueUtil.continueToRecorder(activity, true, false, false);
                                } else if (RecorderFacade.isAlreadyRecording()) {
                                    MiniRecordContinueUtil.continueToRecorder(activity, true, true, false);
                                } else {
                                    MiniRecordContinueUtil.continueToMain(activity, true, false);
                                }
                                MiniAppStaticUtil.addMiniAppContinueEvent("permission_dialog");
                            } else if (RecorderFacade.isAlreadyRecording()) {
                                MiniRecordContinueUtil.continueToRecorder(activity, RecorderFacade.isFromOtherApp(), false, true);
                                MiniAppStaticUtil.addMiniAppContinueEvent("recording");
                            } else {
                                DebugUtil.i("MiniRecordContinueUtil", "continueByExpandWhenDefaultState");
                                // The launcher intent is limited to this app's package and is
                                // started on the display id returned by DisplayUtils.getMainId.
                                Intent intent = new Intent("com.renlano.MINI_APP_CONTINUE_LAUNCHER");
                                intent.setPackage(activity.getPackageName());
                                intent.addFlags(335544320);
                                ActivityOptions options = ActivityOptions.makeBasic();
                                options.setLaunchDisplayId(DisplayUtils.getMainId());
                                activity.startActivity(intent, options.toBundle());
                                MiniAppStaticUtil.addMiniAppContinueEvent("record_default");
                            }
                        }
                    }
                    // Every false value ends by closing the activity: a plain finish while
                    // recording, and finishAndRemoveTask otherwise, which also removes its task.
                    if (RecorderFacade.isAlreadyRecording()) {
                        activity.finish();
                    } else {
                        activity.finishAndRemoveTask();
                    }
                }
                return;
            }
            case 7:
                BaseNotification baseNotification = (BaseNotification) this.target;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                RuntimeChecks.checkParameterNotNull(baseNotification, "this$0");
                DebugUtil.d(baseNotification.getLogTag(), "screenStateObserver: screenOn = " + booleanValue + ", refreshState = " + baseNotification.refreshState);
                // A refreshState of -1 turns off both steps. Otherwise, screen on triggers a
                // refresh and sets state 0, and screen off sets state 1. For example, state 1
                // followed by screen on gives one refresh and state 0.
                if (booleanValue && baseNotification.refreshState != -1) {
                    baseNotification.refresh();
                }
                if (baseNotification.refreshState != -1) {
                    baseNotification.refreshState = booleanValue ? 0 : 1;
                    return;
                }
                return;
            case 8:
                // Kind 8 follows player state changes for the wave view of the playback audio
                // fragment.
                PlaybackAudioFragment this$03 = (PlaybackAudioFragment) this.target;
                int intValue = ((Integer) obj).intValue();
                int defaultIndex = PlaybackAudioFragment.DEFAULT_INDEX;
                RuntimeChecks.checkParameterNotNull(this$03, "this$0");
                DebugUtil.i("PlaybackAudioFragment", "mPlayerState changed " + intValue);
                // State 0 only re-enables time ruler scrolling. States 2 and 4 move the wave to
                // the current position. States 3 and 5 restore the wave position. Any other state
                // does nothing.
                if (intValue != 0) {
                    if (intValue == 2 || intValue == 4) {
                        PlaybackViewModel playbackViewModel = this$03.mViewModel;
                        if (playbackViewModel == null) {
                            RuntimeChecks.throwUninitialized("mViewModel");
                            throw null;
                        } else if (!RuntimeChecks.areEqual(playbackViewModel.player.isTouchSeekbar.getValue(), Boolean.TRUE)) {
                            LanvaTixBinding lanvaTixBinding = this$03.mViewBinding;
                            // With no binding or no wave view, the update is skipped without
                            // error.
                            WaveRecyclerView waveRecyclerView = lanvaTixBinding != null ? lanvaTixBinding.waveRecyclerView : null;
                            if (waveRecyclerView != null) {
                                PlaybackViewModel playbackViewModel2 = this$03.mViewModel;
                                if (playbackViewModel2 != null) {
                                    // The wave selects the current playback position, and time
                                    // ruler scrolling is switched back on.
                                    waveRecyclerView.setSelectTime(playbackViewModel2.getCurrentPosition());
                                    waveRecyclerView.setIsCanScrollTimeRuler(true);
                                    return;
                                }
                                RuntimeChecks.throwUninitialized("mViewModel");
                                throw null;
                            }
                            return;
                        } else {
                            return;
                        }
                    } else if (intValue != 3 && intValue != 5) {
                        return;
                    } else {
                        this$03.restoreWavePosition();
                        return;
                    }
                } else {
                    LanvaTixBinding lanvaTixBinding2 = this$03.mViewBinding;
                    WaveRecyclerView waveRecyclerView2 = lanvaTixBinding2 != null ? lanvaTixBinding2.waveRecyclerView : null;
                    if (waveRecyclerView2 != null) {
                        waveRecyclerView2.setIsCanScrollTimeRuler(true);
                        return;
                    }
                    return;
                }
            case 9:
                // Kind 9 renders conversion progress in the form that the view model's server plan
                // code selects.
                ConvertManagerImpl this$04 = (ConvertManagerImpl) this.target;
                int intValue2 = ((Integer) obj).intValue();
                RuntimeChecks.checkParameterNotNull(this$04, "this$0");
                DebugUtil.i("ConvertManagerImpl", "convertViewModelChange mConvertProgress changed: " + intValue2);
                // Progress of 0 or less is ignored, as is any update while no view controller is
                // attached.
                if (intValue2 <= 0) {
                    return;
                }
                ConvertViewController convertViewController = this$04.convertViewController;
                if (convertViewController != null) {
                    PlaybackConvertViewModel playbackConvertViewModel = this$04.convertViewModel;
                    RuntimeChecks.checkNotNull(playbackConvertViewModel);
                    int serverPlanCode = playbackConvertViewModel.serverPlanCode;
                    LogOutlines.logInt("updateProgress: progress = progress, serverPlanCode = ", serverPlanCode,
                            "ConvertViewController");
                    if (intValue2 <= 0) {
                        return;
                    }
                    Context appContext = BaseApplication.getAppContext();
                    // Plan code 3 leaves the progress label with an empty argument and shows a
                    // total time, computed by seconds2min from the value, above the transferring
                    // text.
                    if (serverPlanCode == 3) {
                        int seconds2min = ConvertServiceUtils.seconds2min(intValue2);
                        String string = appContext.getString(R.string.transfer_text_progress, "");
                        RuntimeChecks.checkExpressionNotNull(string, "context.getString(com.so\u2026ansfer_text_progress, \"\")");
                        String string2 = appContext.getString(R.string.total_transfer_time, Integer.valueOf(seconds2min));
                        RuntimeChecks.checkExpressionNotNull(string2, "context.getString(com.so…transfer_time, totalTime)");
                        String string3 = appContext.getString(R.string.transferring_content_v2);
                        RuntimeChecks.checkExpressionNotNull(string3, "context.getString(com.so….transferring_content_v2)");
                        // The total time and the transferring text share one view, joined by a
                        // newline.
                        String transferringText = string2 + "\n" + string3;
                        TextView textView = convertViewController.tvTransferProgress;
                        if (textView != null) {
                            textView.setText(string);
                        }
                        TextView textView2 = convertViewController.tvTransferringText;
                        if (textView2 != null) {
                            textView2.setText(transferringText);
                        }
                    }
                    // Plan code 1 formats the value as a percentage: 42 becomes "42% ", gets a
                    // direction mark in right-to-left languages, and fills the progress label. Any
                    // plan code other than 1 or 3 changes no text.
                    if (serverPlanCode == 1) {
                        String string4 = appContext.getString(R.string.transferring_content_v2);
                        RuntimeChecks.checkExpressionNotNull(string4, "context.getString(com.so….transferring_content_v2)");
                        String str;
                        if (intValue2 > 0) {
                            str = intValue2 + "% ";
                        } else {
                            str = "";
                        }
                        if (BaseApplication.sIsRTLanguage) {
                            str = String.valueOf(RtlUtils.addDirectionSymbolForRtl(str));
                        }
                        String string5 = appContext.getString(R.string.transfer_text_progress, str);
                        RuntimeChecks.checkExpressionNotNull(string5, "context.getString(com.so…r_text_progress, percent)");
                        TextView textView3 = convertViewController.tvTransferProgress;
                        if (textView3 != null) {
                            textView3.setText(string5);
                        }
                        TextView textView4 = convertViewController.tvTransferringText;
                        if (textView4 != null) {
                            textView4.setText(string4);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 10:
                // Kind 10 keeps the playback progress timer in step with the player state.
                MediaPlayerController this$05 = (MediaPlayerController) this.target;
                int intValue3 = ((Integer) obj).intValue();
                RuntimeChecks.checkParameterNotNull(this$05, "this$0");
                // States 0, 3 and 5 stop the timer. States 2 and 4 start it only when the seekbar
                // is not touched and timerStatus is -1. Any other state leaves the timer as it is.
                if (intValue3 != 0) {
                    if (intValue3 != 2) {
                        if (intValue3 != 3) {
                            if (intValue3 != 4) {
                                if (intValue3 == 5) {
                                    this$05.stopTimer();
                                }
                            } else if (!RuntimeChecks.areEqual(this$05.isTouchSeekbar.getValue(), Boolean.TRUE) && this$05.timerStatus == -1) {
                                MediaPlayerController.startTimer$default(this$05, this$05.getTag() + "-mPlayStateChangeObserver: " + intValue3, false, 2, null);
                            }
                        } else {
                            this$05.stopTimer();
                        }
                    } else if (!RuntimeChecks.areEqual(this$05.isTouchSeekbar.getValue(), Boolean.TRUE) && this$05.timerStatus == -1) {
                        MediaPlayerController.startTimer$default(this$05, this$05.getTag() + "-mPlayStateChangeObserver: " + intValue3, false, 2, null);
                    }
                } else {
                    this$05.stopTimer();
                }
                // onPlayProgress runs after any timer change for every state, including states
                // with no timer action.
                this$05.onPlayProgress(intValue3);
                return;
            case 11:
                // Kind 11 copies a disabled flag into the mark view model.
                RecorderService this$06 = (RecorderService) this.target;
                Boolean it = (Boolean) obj;
                ConvertViewModel markViewModel = this$06.markViewModel;
                if (markViewModel != null) {
                    // The flag is copied as is, null included, and only when a mark view model
                    // exists; refreshMarkState runs in either case.
                    markViewModel._disabled = it;
                }
                this$06.refreshMarkState();
                return;
            default:
                // The default kind handles screen on and off for sell mode.
                SellModeScreenStateLiveData this$07 = (SellModeScreenStateLiveData) this.target;
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                int sellModeStable = SellModeScreenStateLiveData.$stable;
                RuntimeChecks.checkParameterNotNull(this$07, "this$0");
                DebugUtil.d("SellModeScreenStateLiveData", "screenStateObserver: screenOn = " + booleanValue2);
                // Only screen off acts. Sell mode starts unless a state callback is set and
                // returns false; with no callback, it always starts.
                if (!booleanValue2) {
                    boolean startSellMode = false;
                    Producer<Boolean> function0 = this$07.stateCallback;
                    if (function0 == null || function0.invoke().booleanValue()) {
                        startSellMode = true;
                    }
                    if (startSellMode) {
                        Context appContext2 = BaseApplication.getAppContext();
                        RuntimeChecks.checkExpressionNotNull(appContext2, "getAppContext()");
                        // Sell mode is started with the application context rather than with the
                        // observer's owner.
                        StitchManager.startSellMode(appContext2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
