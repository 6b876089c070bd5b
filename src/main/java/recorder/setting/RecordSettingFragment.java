/*
 * Builds and runs the recorder settings screen as a preference list. onCreateView loads one of two
 * preference XML sets, depending on whether the region supports cloud sync, then wires click
 * listeners and hides entries the device or locale does not offer. Each onResume calls refreshAll,
 * which queues background tasks on a single-thread executor. MainHandler, bound to the main
 * looper, rewrites the summary and assignment texts of the format, mode, third-app and sync
 * entries. Clicking format or mode opens a single-choice bottom dialog whose state object is kept
 * in a field and reused. onDestroy dismisses those dialogs, stops the executor and drops pending
 * messages.
 */
package recorder.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.adapter.ChoiceListAdapter;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.AppUtil;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.ClickUtils;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.OS12FeatureUtil;
import com.renlano.base.utils.OpenIdUtils;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.R;
import com.renlano.common.flexible.FollowHandPanelUtils;
import com.renlano.common.permission.PermissionProxyActivity;
import com.renlano.common.utils.FunctionOption;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.common.utils.RecordModeUtil;
import com.renlano.common.utils.ViewUtils;
import com.renlano.common.widget.AutoIndentPreferenceFragment;
import com.renlano.setting.about.RecordAboutActivity;
import com.renlano.setting.setting.ThirdRecordResultBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import choice.ItemClickListener;
import app.cloud2.CloudSync;
import app.cloud.StartupTask;
import app.brivezo.BriveZoManager;
import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;
import app.context.ContextHolder;
import app.context.ContextState;
import feedback.FeedbackAction;
import interceptor.ActionInterceptor;
import logging.Logger2;
import util.LogUtil;
import util.StringBuilders;
import playback.MarkPlaybackState;
import app.privacypolicy.PreferenceClickListener;
import reflect.ReflectHelper;
import request.ActionRequest;
import sync.CloudStateTask;

/**
 * Serves as the click and change listener for its own preferences. Clicks are routed by preference
 * key in onPreferenceClick.
 */
public class RecordSettingFragment extends AutoIndentPreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * findPreference returns null for any key absent from the loaded XML, so every lookup with
     * these keys below is null-checked before use.
     */
    private static final String SET_TAG = "SetRecorder";
    private static final String SETTINGS_KEY_FORMAT = "pref_setting_record_format";
    private static final String SETTINGS_KEY_FEED_BACK = "pref_record_feed_back";
    private static final String SETTINGS_KEY_FOR_THIRD_APP = "pref_setting_record_for_third_app";
    private static final String SETTINGS_KEY_MODE = "pref_setting_record_mode";
    private static final String SETTINGS_KEY_SYNC = "pref_setting_record_sync";
    private static final String SETTINGS_KEY_PHOTO_MARK_RECOMMEND = "pref_setting_record_picture_recommendation";
    private static final String SETTINGS_KEY_ABOUT = "pref_record_about";
    private static final String SETTINGS_KEY_VERSION = "versionCode";
    private static final String THIRD_APK_PACKAGE_NAME = "com.oplus.audiomonitor";

    /**
     * Message codes for MainHandler. MSG_REFRESH_CLOUD and MSG_CLOUD_SYNC are also passed through
     * syncCloudState into CloudStateTask, and MainHandler has a matching case for each of them.
     */
    private static final int MSG_REFRESH_CLOUD = 257;
    private static final int MSG_CLOUD_SYNC = 258;
    private static final int MSG_UPDATE_FORMAT = 259;
    private static final int MSG_UPDATE_MODE = 260;
    private static final int MSG_UPDATE_THIRD = 261;

    /**
     * Values of syncState read by the MSG_REFRESH_CLOUD case: -1 means not yet checked, 1 and 2
     * are the two enabled displays, and any other value shows the not-opened text.
     */
    private static final int SETTINGS_UNCHECK_STATE = -1;
    private static final int SETTINGS_SYNC_UNLIMITED_SIZE_STATE = 1;
    private static final int SETTINGS_SYNC_WLAN_STATE = 2;

    /**
     * Bound to the main looper, so handleMessage touches preference views on the UI thread
     * whichever thread sends the message.
     */
    public final MainHandler handler = new MainHandler(Looper.getMainLooper());
    /**
     * A single worker runs submitted tasks one at a time, in submission order. onDestroy shuts it
     * down and sets the field to null.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public COUISwitchPreference pictureRecommendPref;
    public COUIJumpPreference syncPref;
    public COUIPreference formatPref;
    public COUIPreference modePref;
    public COUIJumpPreference thirdAppPref;
    /**
     * Created on the first click and then reused; its callback and delegate are replaced each time
     * the dialog opens and cleared in onDestroy.
     */
    public ContextState formatDialog; // 音频存储格式设置
    public ContextHolder modeDialog; // 录音模式设置
    public COUIToolbar toolbar = null;
    /**
     * Used directly as an index into the three mode items (0 standard, 1 conference, 2 interview),
     * both in the mode dialog and in MSG_UPDATE_MODE.
     */
    public int recordMode;
    /**
     * Read by MSG_UPDATE_MODE to show or hide the red dot on the mode entry; cleared the first
     * time the mode dialog is opened while it is set.
     */
    public boolean showModeRedDot;
    /**
     * Computed once in onCreateView; it controls whether the mode entry is visible and whether
     * refreshAll queues the mode task.
     */
    public boolean supportMultiMode;
    /**
     * Starts unchecked, so the sync entry keeps its XML defaults until a refresh message arrives.
     */
    public int syncState = SETTINGS_UNCHECK_STATE;
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            toolbar = view.findViewById(com.renlano.setting.R.id.toolbar);
            // Installing the toolbar as the support action bar routes its home/up button to
            // onOptionsItemSelected as android.R.id.home.
            toolbar.setIsTitleCenterStyle(false);
            activity.setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
                supportActionBar.setTitle(BaseApplication.getAppContext().getString(R.string.app_name_settings));
            }
            View rootLayout = activity.findViewById(com.renlano.setting.R.id.root_layout);
            if (rootLayout != null) {
                // The window stops fitting system windows, so the content can draw behind the
                // system bars; the root layout's insets listener then receives the insets.
                WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
                ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new NavigationBarInsetsCallback(activity));
            }
        }
        if (getListView() != null) {
            // With no item animator, rows do not animate when summaries change on every refresh.
            getListView().setItemAnimator(null);
            getListView().setForceDarkAllowed(false);
        }
        // Only the cloud-supported XML holds the sync entry, so syncPref stays null in other
        // regions. syncCloudState's region check keeps MSG_REFRESH_CLOUD from being requested
        // there.
        if (!CloudSync.isRegionSupportCloud()) {
            addPreferencesFromResource(com.renlano.setting.R.xml.settings_unspport_cloud);
        } else {
            addPreferencesFromResource(com.renlano.setting.R.xml.settings);
            syncPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_SYNC);
            if (syncPref != null) {
                syncPref.setOnPreferenceClickListener(this);
            }
        }
        COUIJumpPreference aboutPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_ABOUT);
        if (aboutPref != null) aboutPref.setOnPreferenceClickListener(this);
        // Logs whether the host activity reports itself as a device-protected-storage context.
        LogUtil.logWithValue("isDeviceProtectedStorage: ",
                getActivity() != null && getActivity().isDeviceProtectedStorage(), SET_TAG);
        // The feedback entry ends up in one of three states: clickable when feedback is supported
        // and the locale's country is listed, and hidden in both other cases.
        if (FeedbackAction.INSTANCE.isSupportFeedback()) {
            Context context = getContext();
            // The list of countries offering feedback is read once from assets and cached
            if (TextUtils.isEmpty(Logger2.countryCodes)) {
                try {
                    InputStream stream = context.getAssets().open("country_code.json");
                    // An 8192-character buffer is used; readText then consumes the whole stream
                    // into one string.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, kotlin.text.Charsets.UTF_8), 8192);
                    String text;
                    try {
                        text = kotlin.io.TextStreamsKt.readText(reader);
                    } catch (Throwable e) {
                        // Mirrors Kotlin's use: the reader is closed on failure, and an exception
                        // from closing is attached as suppressed to e before e is rethrown.
                        kotlin.io.CloseableKt.closeFinally(reader, e);
                        throw e;
                    }
                    kotlin.io.CloseableKt.closeFinally(reader, null);
                    Logger2.countryCodes = text;
                } catch (Exception e) {
                    DebugUtil.e(SET_TAG, "read asset fail");
                }
            }
            String currentCountryCode = Locale.getDefault().getCountry();
            // A plain substring test on the raw file text: a code such as "IN" matches wherever
            // those two letters occur in the file.
            if (Logger2.countryCodes.contains(currentCountryCode)) {
                COUIJumpPreference feedbackPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_FEED_BACK);
                if (feedbackPref != null) feedbackPref.setOnPreferenceClickListener(this);
            } else {
                COUIJumpPreference feedbackPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_FEED_BACK);
                if (feedbackPref != null) feedbackPref.setVisible(false);
            }
        } else {
            COUIJumpPreference feedbackPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_FEED_BACK);
            if (feedbackPref != null) feedbackPref.setVisible(false);
        }

        COUIPreference versionPref = (COUIPreference) findPreference(SETTINGS_KEY_VERSION);
        if (versionPref != null) {
            // The title comes from resources, and the summary shows the app's version name.
            versionPref.setTitle(BaseApplication.getAppContext().getString(R.string.version_num));
            versionPref.setSummary(AppUtil.getAppVersionName());
        }
        formatPref = (COUIPreference) findPreference(SETTINGS_KEY_FORMAT);
        if (formatPref != null) {
            // The format entry is always made visible and clickable, unlike mode, third-app and
            // feedback, which depend on device or locale checks.
            formatPref.setVisible(true);
            formatPref.setOnPreferenceClickListener(this);
        }
        supportMultiMode = RecordModeUtil.isSupportMultiRecordMode(BaseApplication.getAppContext());
        modePref = (COUIPreference) findPreference(SETTINGS_KEY_MODE);
        if (modePref != null) {
            // Shown only with multi-mode support, though the click listener is attached either
            // way.
            modePref.setVisible(supportMultiMode);
            modePref.setOnPreferenceClickListener(this);
        }
        Preference privacyPref = (COUIJumpPreference) findPreference(
                BaseApplication.getAppContext().getString(R.string.privacy_policy_settings_key));
        if (privacyPref != null) {
            // The privacy entry is hidden when BaseUtil.isEXP() is true, and it gets a click
            // listener only when shown.
            boolean isNot = !BaseUtil.isEXP();
            privacyPref.setVisible(isNot);
            if (isNot) {
                privacyPref.setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
            }
        }
        pictureRecommendPref = (COUISwitchPreference) findPreference(SETTINGS_KEY_PHOTO_MARK_RECOMMEND);
        // Registered for both clicks and changes; clicks queue a task, and changes are handled by
        // onPreferenceChange.
        if (pictureRecommendPref != null) {
            pictureRecommendPref.setOnPreferenceClickListener(this);
            pictureRecommendPref.setOnPreferenceChangeListener(this);
            pictureRecommendPref.setVisible(true);
        }
        // Registration happens here, during view creation, since registerForActivityResult must be
        // called before the fragment is started.
        permissionLauncher = registerForActivityResult(
                new PermissionProxyActivity.Companion.RequestPermissionProxy(),
                new ReadImagePermissionCallback(RecordSettingFragment.this));
        // initUI is true, so on Android U or later the stored option is only reflected into the
        // switch, while older versions also write the same value back.
        updateEllaTiaRecommend(FunctionOption.isSupportEllaTiaRecommend(), true);

        // thirdAppPref stays null unless this feature is supported; refreshAll and
        // MSG_UPDATE_THIRD both check it for null.
        if (FunctionOption.isSupportTripartiteAudioMonitor()) {
            thirdAppPref = (COUIJumpPreference) findPreference(SETTINGS_KEY_FOR_THIRD_APP);
            if (thirdAppPref != null) {
                thirdAppPref.setVisible(true);
                thirdAppPref.setOnPreferenceClickListener(this);
            }
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugUtil.e(SET_TAG, "onDestroy");
        // Dismissing the dialog and nulling callback and delegate drops the references from the
        // dialog state back to this fragment and its windows.
        if (formatDialog != null) {
            AlertDialog dialog = formatDialog.delegate;
            if (dialog != null) {
                dialog.dismiss();
            }
            formatDialog.callback = null;
            formatDialog.delegate = null;
            formatDialog = null;
        }
        if (modeDialog != null) {
            AlertDialog dialog = modeDialog.delegate;
            if (dialog != null) {
                dialog.dismiss();
            }
            modeDialog.callback = null;
            modeDialog.delegate = null;
            modeDialog = null;
        }
        if (executor != null) {
            // shutdown lets queued tasks finish but refuses new ones; nulling the field makes the
            // null checks in syncCloudState and refreshAll skip submission.
            executor.shutdown();
            executor = null;
        }
        // A null token removes every pending message and callback, so no queued update runs
        // against this destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Every branch returns false.
        if (preference == null) {
            return false;
        }
        String key = preference.getKey();
        switch (key) {
            case SETTINGS_KEY_FORMAT:
                // A 500 ms guard keeps a fast double tap from building and showing two format
                // dialogs.
                if (ClickUtils.isFastDoubleClick(500L)) {
                    DebugUtil.i(SET_TAG, "audio format fast double click!");
                    return false;
                }
                Context context = getContext();
                if (context == null) {
                    return false;
                }
                if (formatDialog == null) {
                    formatDialog = new ContextState(context);
                }
                ContextState formatState = formatDialog;
                // A new callback is attached on every open, replacing whatever the reused state
                // held before.
                formatState.callback = new ReadImagePermissionCallback(RecordSettingFragment.this);
                int formatCode = OPSettingUtils.getOPAudioFormat(context);
                String[] items = new String[]{"MP3", "AAC"};
                String[] desc = new String[]{
                        formatState.context.getString(R.string.mp3_audio_summary),
                        formatState.context.getString(R.string.aac_audio_summary)
                };
                // WAV is appended as a third item only when OS12FeatureUtil.isColorOs12() is
                // false. Arrays.copyOf keeps the runtime type String[], so the casts back succeed.
                if (!OS12FeatureUtil.isColorOs12()) {
                    Object[] itemsWithWav = Arrays.copyOf(items, 3);
                    itemsWithWav[2] = "WAV";
                    items = (String[]) itemsWithWav;
                    String wavSummary = formatState.context.getString(R.string.wav_audio_summary);
                    Object[] descWithWav = Arrays.copyOf(desc, 3);
                    descWithWav[2] = wavSummary;
                    desc = (String[]) descWithWav;
                }
                // Position of the stored format in the item list: MP3, AAC, WAV
                int checkedIndex;
                // For example, stored code 6 checks row 1 (AAC) and code 11 checks row 2 (WAV); 9
                // or any other code falls to row 0 (MP3).
                switch (formatCode) {
                    case 6:
                        checkedIndex = 1;
                        break;
                    case 11:
                        checkedIndex = 2;
                        break;
                    default:
                        checkedIndex = 0;
                        break;
                }
                // Both arrays are sized 3 whether or not WAV was added, and only the stored
                // format's row starts checked.
                boolean[] initEnableItems = new boolean[]{false, false, false};
                boolean[] initCheckedItemsState = new boolean[]{false, false, false};
                initCheckedItemsState[checkedIndex] = true;
                final ChoiceListAdapter adapter = new ChoiceListAdapter(formatState.context,
                        com.support.appcompat.R.layout.coui_select_dialog_singlechoice, items, desc,
                        initCheckedItemsState, initEnableItems, false);
                // Item clicks go to ItemClickListener, which receives the reused dialog state and
                // the item labels. The dialog is kept in delegate so onDestroy can dismiss it.
                AlertDialog formatAlert = new COUIAlertDialogBuilder(formatState.context,
                        com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                        .setTitle(formatState.context.getString(R.string.record_audio_format))
                        .setAdapter(adapter, new ItemClickListener(formatState, items, 7))
                        .setNegativeButton(R.string.cancel, null).show();
                formatState.delegate = formatAlert;
                // Adjusts the shown dialog's window, or passes null when no dialog came back.
                ViewUtils.updateWindowLayoutParams(formatAlert != null ? formatAlert.getWindow() : null);
                return false;
            case SETTINGS_KEY_ABOUT:
                Context mContext = getContext();
                // Opens the about screen through FollowHandPanelUtils only when a context is
                // available.
                if (mContext != null) {
                    FollowHandPanelUtils.startActivity(mContext, new Intent(mContext, RecordAboutActivity.class));
                }
                return false;
            case SETTINGS_KEY_FEED_BACK:
                if (null != getActivity()) {
                    String duid = OpenIdUtils.INSTANCE.getDUID();
                    // An empty DUID is only logged, and the feedback launch still goes ahead with
                    // the empty id.
                    if (duid.isEmpty()) {
                        DebugUtil.e(SET_TAG, "feedback id is empty!");
                    }
                    FragmentActivity activity = getActivity();
                    int colorPrimary = COUIContextUtil.getAttrColor(getActivity(),
                            com.support.appcompat.R.attr.couiColorPrimary);
                    // Feedback support is checked again at click time before the feedback module
                    // is launched.
                    if (FeedbackAction.INSTANCE.isSupportFeedback()) {
                        // The feedback module's launch action, through the router
                        stitch.StitchManager.execute("FeedBack", "LAUNCH_FEED_BACK", activity, duid, colorPrimary);
                    }
                }
                return false;
            case SETTINGS_KEY_MODE:
                // The same 500 ms double-tap guard as for the format dialog.
                if (ClickUtils.isFastDoubleClick(500L)) {
                    DebugUtil.i(SET_TAG, "audio mode fast double click!");
                    return false;
                }
                Context modeContext = getContext();
                if (modeContext == null) {
                    return false;
                }
                if (modeDialog == null) {
                    modeDialog = new ContextHolder(modeContext);
                }
                ContextHolder modeState = modeDialog;
                modeState.callback = new ReadImagePermissionCallback(RecordSettingFragment.this);
                // recordMode picks the checked row; for example, 1 checks the conference item.
                int modeDefaultCheckedValue = recordMode;
                String[] modeItems = new String[]{
                        modeState.context.getString(R.string.standard_mode),
                        modeState.context.getString(R.string.conference_mode),
                        modeState.context.getString(R.string.interview_mode)
                };
                String[] modeSummary = new String[]{
                        modeState.context.getString(R.string.standard_mode_description),
                        modeState.context.getString(R.string.conference_mode_description),
                        modeState.context.getString(R.string.interview_mode_description)
                };
                boolean[] modeItemsDisabled = new boolean[]{
                        false, false, false
                };
                boolean[] modeChecked = new boolean[]{
                        false, false, false
                };
                modeChecked[modeDefaultCheckedValue] = true;
                final ChoiceListAdapter modeAdapter = new ChoiceListAdapter(modeState.context,
                        com.support.appcompat.R.layout.coui_select_dialog_singlechoice, modeItems, modeSummary,
                        modeChecked, modeItemsDisabled, false);
                AlertDialog modeAlert = new COUIAlertDialogBuilder(modeState.context,
                        com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                        .setTitle(modeState.context.getString(R.string.record_mode))
                        .setAdapter(modeAdapter, new ItemClickListener(modeState, modeItems, 5))
                        .setNegativeButton(R.string.cancel, null).show();
                modeState.delegate = modeAlert;
                ViewUtils.updateWindowLayoutParams(modeAlert != null ? modeAlert.getWindow() : null);
                // The red dot is cleared only on the first open while it shows;
                // StartupTask.RECORD_MODE_TIP is handed to the executor at that moment.
                if (showModeRedDot) {
                    showModeRedDot = false;
                    modePref.dismissEndRedDot();
                    executor.execute(StartupTask.RECORD_MODE_TIP);
                }
                return false;
            case SETTINGS_KEY_SYNC:
                // Queues CloudStateTask with MSG_CLOUD_SYNC; MainHandler's case for that code
                // opens the cloud settings activity.
                syncCloudState(MSG_CLOUD_SYNC);
                break;
            case SETTINGS_KEY_FOR_THIRD_APP:
                Context mThirdContext = getContext();
                if (mThirdContext != null) {
                    // The target is set by package and action alone; if no activity matches,
                    // startActivity throws, and the error is logged instead of crashing the
                    // screen.
                    Intent thirdIntent = new Intent();
                    thirdIntent.setPackage(THIRD_APK_PACKAGE_NAME);
                    thirdIntent.setAction("com.oplus.third.app.record.settings");
                    try {
                        FollowHandPanelUtils.startActivity(mThirdContext, thirdIntent);
                    } catch (Exception e) {
                        DebugUtil.e(SET_TAG, "start third app record settings error");
                    }
                }
                break;
            case SETTINGS_KEY_PHOTO_MARK_RECOMMEND:
                // Quick repeated taps are dropped; otherwise RecordSettingTask with argument 0
                // runs on the executor.
                if (ClickUtils.isQuickClick()) {
                    return false;
                }
                executor.execute(new RecordSettingTask(RecordSettingFragment.this, 0));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returning false tells the framework not to apply the new value, so in this file the switch's
     * checked state changes only through setChecked in updateEllaTiaRecommend.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * An inner class, so it reads and writes the fragment's preferences and state fields directly
     * on the main thread.
     */
    public final class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_UPDATE_FORMAT:
                    // message.arg1 carries the stored audio format code.
                    updateFormatSummary(message.arg1);
                    break;
                case MSG_UPDATE_MODE:
                    if (null != modePref) {
                        String summary;
                        // Maps recordMode to its label: 1 shows conference, 2 shows interview, and
                        // any other value shows standard.
                        switch (recordMode) {
                            case 1:
                                summary = BaseApplication.getAppContext().getString(R.string.conference_mode);
                                break;
                            case 2:
                                summary = BaseApplication.getAppContext().getString(R.string.interview_mode);
                                break;
                            default:
                                summary = BaseApplication.getAppContext().getString(R.string.standard_mode);
                                break;
                        }
                        modePref.setAssignment(summary);
                        // The red dot follows showModeRedDot on every mode refresh, so clearing
                        // the flag hides it on the next update.
                        if (showModeRedDot) {
                            modePref.setEndRedDotMode(1);
                            modePref.showEndRedDot();
                        } else {
                            modePref.dismissEndRedDot();
                        }
                    }
                    break;
                case MSG_UPDATE_THIRD:
                    if (null != thirdAppPref) {
                        // message.obj must hold a ThirdRecordResultBean; its state flag chooses
                        // between the opened and not-opened texts.
                        ThirdRecordResultBean result = (ThirdRecordResultBean) message.obj;
                        String availableTxt = result.getStateOn() ?
                                BaseApplication.getAppContext().getString(R.string.has_been_open_of_settings) :
                                BaseApplication.getAppContext().getString(R.string.did_not_open_of_settings);
                        thirdAppPref.setAssignment(availableTxt);
                        // The title switches with the summary-version flag alone, but the V2
                        // summary also needs summaries to be available. For example, version true
                        // and available false gives the smart-voice title with the v1 summary.
                        int titleResId = result.getSupportSummaryVersion()
                                ? R.string.third_record_app_name_smart_voice
                                : R.string.record_audio_for_third_app_v2;
                        int summaryResId = result.getSupportSummaryVersion() && result.getSummaryAvailable()
                                ? R.string.settings_main_summary_V2
                                : R.string.settings_main_summary_v1;
                        thirdAppPref.setTitle(titleResId);
                        thirdAppPref.setSummary(summaryResId);
                    }
                    break;
                case MSG_CLOUD_SYNC:
                    Context context = getContext();
                    if (context != null) {
                        // Needs a live context; if the fragment has detached, the click has no
                        // effect.
                        BriveZoManager.INSTANCE.launchCloudSettingActivity(context);
                    }
                    break;
                case MSG_REFRESH_CLOUD:
                    // For example, syncState 2 shows the WLAN summary with the opened text. When
                    // isExpRSA4 is true, -1 hides the entry; otherwise -1, or a value such as 0,
                    // shows the not-opened text with an empty summary.
                    switch (syncState) {
                        case SETTINGS_SYNC_UNLIMITED_SIZE_STATE:
                            syncPref.setVisible(true);
                            syncPref.setSummary(BaseApplication.getAppContext().getString(R.string.sync_is_unlimited));
                            syncPref.setAssignment(BaseApplication.getAppContext().getString(R.string.has_been_open_of_settings));
                            break;
                        case SETTINGS_SYNC_WLAN_STATE:
                            syncPref.setVisible(true);
                            syncPref.setSummary(BaseApplication.getAppContext().getString(R.string.sync_is_wlan));
                            syncPref.setAssignment(BaseApplication.getAppContext().getString(R.string.has_been_open_of_settings));
                            break;
                        default:
                            if (syncState == SETTINGS_UNCHECK_STATE && BaseUtil.isExpRSA4()) {
                                syncPref.setVisible(false);
                                break;
                            }
                            syncPref.setVisible(true);
                            syncPref.setSummary("");
                            syncPref.setAssignment(BaseApplication.getAppContext().getString(R.string.did_not_open_of_settings));
                            break;
                    }
                    break;
                default:
                    // Unknown codes are only logged.
                    LogUtil.logAppended(StringBuilders.newBuilder("unknown msg.what "), message.what, SET_TAG);
                    break;
            }
        }
    }

    /**
     * Returns early outside cloud-supported regions, so syncPref, which is null there, is never
     * touched. Otherwise msg is forwarded to CloudStateTask on the executor.
     */
    public final void syncCloudState(int msg) {
        DebugUtil.e(SET_TAG, "cloudSynState what: " + msg);
        if (!CloudSync.isRegionSupportCloud()) {
            DebugUtil.e(SET_TAG, "current area not support cloud return");
            return;
        }
        if (executor != null) {
            executor.execute(new CloudStateTask(RecordSettingFragment.this, msg, 5));
        }
    }

    /**
     * Queues the refresh work in a fixed order on the single worker: task 2, then the cloud state
     * check, task 4, the mode task 3 when multi-mode is supported, and task 1 when the third-app
     * entry exists.
     */
    public final void refreshAll() {
        if (executor != null) {
            executor.execute(new RecordSettingTask(RecordSettingFragment.this, 2));
        }
        syncCloudState(MSG_REFRESH_CLOUD);
        executor.execute(new RecordSettingTask(RecordSettingFragment.this, 4));
        if (supportMultiMode) {
            if (executor != null) {
                executor.execute(new RecordSettingTask(RecordSettingFragment.this, 3));
            }
        }
        if (executor != null && thirdAppPref != null) {
            executor.execute(new RecordSettingTask(RecordSettingFragment.this, 1));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button finishes the host activity, and the item is still passed to
        // super.
        if (menuItem.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        DebugUtil.v(SET_TAG, "onResume");
        super.onResume();
        // Runs after super.onResume, so every return to this screen re-reads all settings.
        refreshAll();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The layout-change callback is registered only when the follow-hand panel is supported.
        if (FollowHandPanelUtils.isAddOnSupportFollowPanel()) {
            ViewUtils.doOnLayoutChange(view,
                    new MarkPlaybackState(RecordSettingFragment.this, 1));
        }
    }

    /**
     * Stores the picture-recommendation option and mirrors it into the switch. On Android U or
     * later the value is stored only when initUI is false; below U it is always stored.
     */
    public final void updateEllaTiaRecommend(boolean supported, boolean initUI) {
        if (BaseUtil.isAndroidUOrLater()) {
            if (!initUI) {
                FunctionOption.putSupportEllaTiaRecommend(supported);
            }
        } else {
            FunctionOption.putSupportEllaTiaRecommend(supported);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Posting through runOnUiThread lets executor tasks call this method; if it is already
            // on the UI thread, the switch updates immediately.
            activity.runOnUiThread(() -> {
                if (pictureRecommendPref != null) {
                    pictureRecommendPref.setChecked(supported);
                }
            });
        }
    }

    /**
     * Maps a format code to the assignment text: 6 gives AAC, 9 gives MP3, 11 gives WAV, and any
     * other code leaves the text empty.
     */
    public final void updateFormatSummary(int audioFormat) {
        COUIPreference preference = formatPref;
        if (preference == null) {
            return;
        }
        String summaryText = "";
        switch (audioFormat) {
            case 6:
                summaryText = "AAC";
                break;
            case 9:
                summaryText = "MP3";
                break;
            case 11:
                summaryText = "WAV";
                break;
        }
        preference.setAssignment(summaryText);
    }
}
