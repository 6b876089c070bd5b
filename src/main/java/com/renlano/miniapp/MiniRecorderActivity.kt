/*
 * Runs a compact recorder card: four buttons start or switch recording, add a text mark, save the
 * file, or ask to exit and stop the recorder service. The activity registers itself with
 * RecorderFacade as a RecordStateListener only between onResume and onPause, and each callback
 * redraws part of the view from state read back through RecorderActionBridge and RecorderFacade.
 * updateUi bundles every redraw, while single callbacks refresh only the parts they affect. A
 * lazily built RecorderViewAnimUtil animates the mark and save buttons, and clicks are dropped
 * while it animates. A local cancel broadcast also stops the service.
 */
package com.renlano.miniapp

import android.app.RecoverableSecurityException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.MiniAppStaticUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.permission.NotificationPermissionSnackBarTransparentActivity
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.task.ExcludeActivityTask
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.FoldStateLiveData
import com.renlano.miniapp.view.button.AppCardButton
import databinding.MiniRecorderBinding
import app.miniapp.MiniRecorderViewHelper
import app.miniapp.MiniRecorderViewUtils
import app.miniapp.RecorderViewAnimUtil
import app.permission.activity.PermissionRequestActivity
import recorder2.RecorderActionBridge
import recorder2.RecorderRouter
import app.recording.RecordStateListener
import app.recorder.api.RecorderFacade

class MiniRecorderActivity : PermissionRequestActivity(), View.OnClickListener, ExcludeActivityTask, RecordStateListener {
    private val TAG: String = "MiniRecorderActivity"
    private var isResumed: Boolean = false
    private var isStopped: Boolean = false
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val recordManager = MiniRecorderViewHelper()
    private val foldStateLiveData = FoldStateLiveData()
    /**
     * The LiveData is observed with observeForever, so this observer stays attached until
     * onDestroy removes it.
     */
    private val foldStateObserver = Observer<Boolean?> { this@MiniRecorderActivity.onConfigurationChanged() }
    /**
     * Kept so a second close click does not stack another exit dialog, and so onDestroy can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null
    private lateinit var binding: MiniRecorderBinding
    /**
     * Built on first use by getController, never in a field initializer, because binding is
     * lateinit.
     */
    private var controller: RecorderViewAnimUtil? = null

    private var cancelReceiver: MiniRecorderActivity.CancelRecordReceiver? = null

    // True while a record file is being saved
    private val isRecording: Boolean
        /**
         * Read fresh on every access: any status other than -1 counts, and that same value
         * disables the save button and the switch button and shows the saving text.
         */
        private get() = RecorderActionBridge.status != -1

    override fun hasExclude(): Boolean {
        return true
    }

    /**
     * Uses the facade's current status, not a value passed by a callback.
     */
    private fun refreshState() {
        updateSwitchButton(RecorderFacade.getCurrentStatus())
    }

    fun updateSavingState() {
        val flag: Boolean = isRecording
        val textView: TextView? = binding!!.tvStateText
        MiniRecorderViewUtils.updateSavingState(textView!!, flag)
    }

    /**
     * While isRecording is true the save button is disabled with the disabled icon; otherwise it
     * is re-enabled with the normal icon.
     */
    fun updateSaveButton() {
        if (isRecording) {
            val btnSaveFile: AppCardButton? = binding!!.btnSaveFile
            btnSaveFile!!.setEnabled(false)
            val saveIconButton: AppCardButton? = binding!!.btnSaveFile
            MiniRecorderViewUtils.setImageResourceIfChanged(saveIconButton!!, R.drawable.icon_save_disable)
            return
        }
        val btnSaveFile: AppCardButton? = binding!!.btnSaveFile
        btnSaveFile!!.setEnabled(true)
        val saveIconButton: AppCardButton? = binding!!.btnSaveFile
        MiniRecorderViewUtils.setImageResourceIfChanged(saveIconButton!!, R.drawable.icon_save_normal)
    }

    override fun onConfigurationChanged() {
    }

    /**
     * Outside EXP builds the base class asks the system. On EXP builds the main recorder activity
     * is launched instead, and NEW_TASK with CLEAR_TASK replaces its existing task. The intent
     * carries the continue-permission text, so the request is finished there.
     */
    public override fun doRequestPermissionsFromSystem(permissions: Array<String>) {
        DebugUtil.d(this.TAG, "doRequestPermissionsFromSystem, isExp=" + BaseUtil.isEXP())
        if (!BaseUtil.isEXP()) {
            super.doRequestPermissionsFromSystem(permissions)
            return
        }
        val intent = Intent(this, RecorderRouter.getRecorderActivityClass())
        intent.setPackage(getPackageName())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // with(AppCardUtils) puts the addContinueRequestPermissionFlag extension in scope for the
        // intent.
        with(AppCardUtils) { intent.addContinueRequestPermissionFlag(
            getString(com.renlano.common.R.string.continue_set_permssion_to_main_screen)
        ) }
        startActivity(intent)
    }

    /**
     * Maps a status to an icon and a content description. For example, state 2 with isEnable false
     * gives icon_pause_state_disable and record_pause_tips. Null or any value other than 1 or 2
     * gives the normal record icon and recording_start, whatever isEnable is.
     */
    fun getStateIcon(state: Int?, isEnable: Boolean): Pair<Int, String> {
        var iconText: String = getString(com.renlano.common.R.string.recording_start)
        var iconResId: Int = R.drawable.icon_record_state_normal
        if (state == 1) {
            iconText = getString(com.renlano.common.R.string.recording_notify_talk_back)
            iconResId = if (isEnable) {
                R.drawable.icon_play_state_normal
            } else {
                R.drawable.icon_play_state_disable
            }
        } else if (state == 2) {
            iconText = getString(com.renlano.common.R.string.record_pause_tips)
            iconResId = if (isEnable) {
                R.drawable.icon_pause_state_normal
            } else {
                R.drawable.icon_pause_state_disable
            }
        }
        return Pair(iconResId, iconText)
    }

    /**
     * While isRecording is true, currentState is ignored: the icon comes from the bridge's record
     * status in its disabled form, and the button is fake-disabled.
     */
    fun updateSwitchButton(currentState: Int?) {
        if (isRecording) {
            val switchState = getStateIcon(RecorderActionBridge.getRecordStatus(), false)
            MiniRecorderViewUtils.setImageResourceIfChanged(binding!!.btnSwitchState, switchState.first)
            binding!!.btnSwitchState.contentDescription = switchState.second
            binding!!.btnSwitchState.setFakeDisable(true)
            return
        }
        var isDisable = false

        val icon : Pair<Int, String> = getStateIcon(currentState, true)
        binding!!.btnSwitchState.contentDescription = icon.second
        var iconResId = icon.first


        // This pause overrides only the icon and the disable flag; the content description set
        // above still describes currentState.
        if (RecorderActionBridge.isAudioModeChangePause()) {
            iconResId = R.drawable.icon_pause_state_disable
            isDisable = true
        }
        MiniRecorderViewUtils.setImageResourceIfChanged(binding!!.btnSwitchState, iconResId)
        binding!!.btnSwitchState.setFakeDisable(isDisable)
    }

    /**
     * True shows tvRecorderName and hides the toolbar. False shows the toolbar and makes the name
     * INVISIBLE, not GONE, so it keeps its space. The title text is set in both cases.
     */
    fun setStateText(isRecorderName: Boolean, state: String?) {
        if (isRecorderName) {
            val tvRecorderName: TextView? = binding!!.tvRecorderName
            tvRecorderName!!.setVisibility(View.VISIBLE)
            val toolbarLayout: RelativeLayout? = binding!!.toolbarLayout
            toolbarLayout!!.setVisibility(View.GONE)
        } else {
            val tvRecorderName: TextView? = binding!!.tvRecorderName
            tvRecorderName!!.setVisibility(View.INVISIBLE)
            val toolbarLayout: RelativeLayout? = binding!!.toolbarLayout
            toolbarLayout!!.setVisibility(View.VISIBLE)
        }
        val tvRecorderTitle: TextView? = binding!!.tvRecorderTitle
        tvRecorderTitle!!.setText(state)
    }

    /**
     * The raw record name goes through MediaDBUtils.getTitleByName before it is shown in toolbar
     * mode.
     */
    override fun onRecordNameSet(recordName: String) {
        val interWhiteBlankTextTitle: String? = MediaDBUtils.getTitleByName(recordName)
        setStateText(false, interWhiteBlankTextTitle)
    }

    /**
     * Quick repeat clicks and clicks during a controller animation are dropped before the view id
     * is checked.
     */
    override fun onClick(view: View?) {
        if (ClickUtils.isQuickClick()) {
            return
        }
        val controller: RecorderViewAnimUtil? = getController()
        if (controller != null && controller.isAnimating()) {
            return
        }
        if (view?.id == R.id.btnSwitchState) {
            // The first callback asks for permissions. The second resets the wave view's start
            // time, redraws it, and brings in the mark and save buttons.
            recordManager.startRecorderService(this, {
                requestPermission()
            }, {
                binding!!.waveRecyclerView.startTime = SystemClock.elapsedRealtime()
                binding!!.waveRecyclerView.waveAdapter.notifyDataSetChanged()
                getController()?.showMarkAndSaveFileView()
            })
        } else if (view?.id == R.id.btnSaveFile) {
            // Saving is attempted only once the recorder service exists.
            if (RecorderActionBridge.hasInitRecorderService()) {
                BuryingPoint.addClickSaveRecord("5")
                RecorderActionBridge.saveRecordInfo(3)
            }
        } else if (view?.id == R.id.btnAddTextMark) {
            if (RecorderActionBridge.hasInitRecorderService() && RecorderActionBridge.isAlreadyRecording()) {
                // The mark-limit toast wins over adding; a mark is added only when
                // isMarkEnabledFull also holds, stamped with the amplitude clock's current time.
                if (RecorderActionBridge.checkMarkDataMoreThanMax()) {
                    ToastManager.showShortToast(
                        getApplicationContext(),
                        com.renlano.common.R.string.photo_mark_recommend_mark_limit
                    )
                } else if (RecorderActionBridge.isMarkEnabledFull()) {
                    RecorderActionBridge.addMark(MarkMetaData(currentTimeMillis = RecorderActionBridge.getAmplitudeCurrentTime()))
                    BuryingPoint.addClickRecordTextMarkInMiniCard()
                }
            }
        } else {
            if (view?.id == R.id.imageRecorderClose) {
                // A new exit dialog is built only when none is showing. Its neutral button stops
                // the service and finishes the activity, and its negative button only dismisses
                // it.
                if (!(this.dialog != null && this.dialog!!.isShowing())) {
                    this.dialog = COUIAlertDialogBuilder(
                        this,
                        com.support.appcompat.R.style.COUIAlertDialog_Bottom_Tiny
                    )
                        .setTitle(com.renlano.common.R.string.recording_exit_title)
                        .setMessage(com.renlano.common.R.string.recording_exit_msg)
                        .setNeutralButton(
                            com.renlano.common.R.string.recording_exit_title
                        ) { _, _ ->
                            RecorderFacade.stopService()
                            finish()
                        }
                        .setNegativeButton(
                            com.renlano.common.R.string.recording_exit_continue
                        ) { dialog, _ -> dialog.dismiss() }
                        .setCancelable(true).show()
                    // The dialog's views exist only after show(), so the negative button
                    // (android.R.id.button2) is recolored afterwards.
                    val button2: AppCompatButton? = dialog!!.findViewById(android.R.id.button2)
                    if (button2 != null) {
                        button2.setTextColor(getColor(com.support.appcompat.R.color.coui_color_primary_neutral))
                    }
                }
                // Logged on every close click, even when the dialog was already showing.
                BuryingPoint.addActionMiniCancelRecord("0")
            }
        }
    }

    /**
     * Order matters: time and waveform are drawn first, with the waveform skipped mid-animation,
     * then the adapter's list is cleared. After that the view drops back to name mode with an
     * empty title, the buttons are refreshed and hidden, and the notification is cancelled.
     */
    override fun onCloseService() {
        DebugUtil.i(this.TAG, "onCloseService ")
        updateRecordTime()
        val controller: RecorderViewAnimUtil? = getController()
        if (!(controller != null && controller.isAnimating())) {
            updateWaveform()
        }
        binding!!.waveRecyclerView.waveAdapter.dataList.clear()
        refreshState()
        // The save is over (the status isRecording reads is -1 again): the saving text goes.
        updateSavingState()
        setStateText(true, "")
        updateMarkButton()
        updateSaveButton()
        getController()?.hideMarkAndSaveFileViewWithAnimation(true)
        RecorderFacade.cancelRecordNotification()
    }

    /**
     * binding must be assigned before any other step here, because every later access goes through
     * the lateinit binding.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        DebugUtil.i(this.TAG, "onCreate")
        val inflate: View = getLayoutInflater().inflate(R.layout.activity_mini_recorder, null, false)
        this.binding = MiniRecorderBinding.bind(inflate)
        setContentView(inflate)
        this.recordManager.hideStatusBar(this)
        getDelegate().applyDayNight()
        this.cancelReceiver = MiniRecorderActivity.CancelRecordReceiver()
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("com.oplus.soundrecorder.cancelRecorder.normal")
        // Registered with LocalBroadcastManager on the application context, so only broadcasts
        // sent in this process reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.cancelReceiver!!, intentFilter)
        binding!!.btnSwitchState.setOnClickListener(this)
        binding!!.btnAddTextMark.setOnClickListener(this)
        binding!!.btnSaveFile.setOnClickListener(this)
        binding!!.imageRecorderClose.setOnClickListener(this)
        this.foldStateLiveData.observeForever(this.foldStateObserver)
        // If a recording service already exists, for example when the card is reopened, its
        // current sample name is shown at once.
        if (RecorderFacade.hasInitRecorderService()) {
            val interWhiteBlankTextTitle: String? = MediaDBUtils.getTitleByName(
                RecorderFacade.getSampleDisplayName(true)
            )
            setStateText(false, interWhiteBlankTextTitle)
        }
        // After permissions are granted, recording starts only if it is not already running. The
        // view update is deferred with launchWhenResumed because the grant can arrive before the
        // activity is resumed again.
        setPermissionGrantedListener {
            if (RecorderActionBridge.isAlreadyRecording()) {
                DebugUtil.d(TAG, "onRequestPermissionAllGranted, isAlreadyRecording return")
            } else {
                this@MiniRecorderActivity.recordManager.startRecorderService(this@MiniRecorderActivity, {
                    DebugUtil.e(TAG, "onRequestPermissionAllGranted, noPermission callback")
                }, {
                    lifecycleScope.launchWhenResumed {
                        binding!!.waveRecyclerView.startTime = SystemClock.elapsedRealtime()
                        binding!!.waveRecyclerView.waveAdapter.notifyDataSetChanged()
                        getController()?.showMarkAndSaveFileView()
                    }
                })
            }
        }
        MiniAppStaticUtil.addEnterMiniAppEvent()
    }

    /**
     * Drops pending posted updates, detaches the forever observer, dismisses the dialog and
     * unregisters the receiver; each nulled field makes a second pass skip that step.
     */
    override fun onDestroy() {
        super.onDestroy()
        DebugUtil.i(this.TAG, "onDestroy")
        this.mainHandler.removeCallbacksAndMessages(null)
        this.foldStateLiveData.removeObserver(this.foldStateObserver)
        if (this.dialog != null && this.dialog!!.isShowing()) {
            this.dialog?.dismiss()
            this.dialog = null
        }
        if (this.cancelReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.cancelReceiver!!)
            this.cancelReceiver = null
        }
    }

    /**
     * The mark button always refreshes; a negative prevRealMarkCount skips pushing the mark list
     * to the wave view.
     */
    override fun onMarkDataChange(markAction: Int, prevRealMarkCount: Int) {
        DebugUtil.i(this.TAG, "onMarkDataChange markAction=$markAction")
        updateMarkButton()
        if (prevRealMarkCount < 0) {
            return
        }
        binding!!.waveRecyclerView.setMarkTimeList(RecorderActionBridge.getMarkData<MarkDataBean>())
    }

    /**
     * Removing the listener here means no callbacks arrive while paused; onResume catches up
     * through updateUi(true).
     */
    override fun onPause() {
        this.isResumed = false
        super.onPause()
        DebugUtil.i(this.TAG, "onPause")
        RecorderFacade.removeListener(this)
    }

    /**
     * Redraws without animation. Marks are pushed only when present, and the notification
     * permission dialog is raised only if its snackbar is showing during a recording.
     */
    override fun onReadyService() {
        DebugUtil.i(this.TAG, "onReadyService ")
        updateUi(false)
        if (RecorderActionBridge.getMarkData<MarkDataBean>().isNotEmpty()) {
            binding!!.waveRecyclerView.setMarkTimeList(RecorderActionBridge.getMarkData<MarkDataBean>())
        }
        if (NotificationPermissionSnackBarTransparentActivity.isNotificationSnackBarShowing
            && RecorderFacade.isAlreadyRecording()
        ) {
            this.permissionDialog = PermissionDialogUtils.showPermissionsDialog(
                this,
                this,
                *arrayOf("android.permission.POST_NOTIFICATIONS"),
                type = 1
            )
        }
    }

    override fun onRecordCallConnected() {
        DebugUtil.i(this.TAG, "onRecordCallConnected")
        refreshState()
        updateMarkButton()
    }

    override fun onRecordStatusChange(state: Int) {
        DebugUtil.d(this.TAG, "onRecordStatusChange state=$state")
        // The redraw is queued on the main looper through mainHandler, and onDestroy clears
        // anything still queued.
        this.mainHandler.post {
            updateSwitchButton(state)
            updateMarkButton()
        }
    }

    override fun onResume() {
        this.isResumed = true
        this.isStopped = false
        // The full redraw runs before the listener is added, and it animates the mark and save
        // buttons in or out to match whether recording is already running.
        updateUi(true)
        super.onResume()
        DebugUtil.i(this.TAG, "onResume")
        RecorderFacade.addListener(this)
    }

    override fun onSaveFileStateChange(state: Int, fileName: String, exception: RecoverableSecurityException?) {
        DebugUtil.i(this.TAG, "onSaveFileStateChange state=$state ")
        updateSaveButton()
        updateMarkButton()
        refreshState()
        // The saving text shows for every state except -1. State 2 hides the buttons, updating the
        // waveform when that finishes, stamps the end time and toasts through the app context.
        MiniRecorderViewUtils.updateSavingState(binding!!.tvStateText, state != -1)
        if (state == 2) {
            getController()?.hideMarkAndSaveFileViewWithAnimation { updateWaveform() }
            binding!!.waveRecyclerView.endTime = SystemClock.elapsedRealtime()
            binding!!.waveRecyclerView.waveAdapter.notifyDataSetChanged()
            ToastManager.showShortToast(
                BaseApplication.getAppContext(),
                getResources().getString(com.renlano.common.R.string.dragon_fly_save_record_success)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        this.isStopped = true
        DebugUtil.i(this.TAG, "onStop")
    }

    override fun onWaveStateChange(state: Int) {
        // Wave updates are ignored until the amplitude source is initialized.
        if (!RecorderFacade.hasInitAmplitude()) {
            return
        }
        updateRecordTime()
        updateWaveform()
        updateMarkButton()
    }

    fun updateRecordTime() {
        MiniRecorderViewUtils.updateRecordTime(binding!!.tvTimeText)
    }

    fun updateUi(needAnim: Boolean) {
        updateRecordTime()
        updateSavingState()
        updateWaveform()
        refreshState()
        updateMarkButton()
        updateSaveButton()
        if (needAnim) {
            if (RecorderActionBridge.isAlreadyRecording()) {
                getController()?.showMarkAndSaveFileView(true)
            } else {
                getController()?.hideMarkAndSaveFileViewWithAnimation(true)
            }
        }
    }

    /**
     * Sends the wave view the full count plus at most the last 50 amplitudes. For example, 120
     * values pass size 120 and indices 70 to 119; toList copies the slice so it does not stay a
     * view of the bridge's list. Status 1 scrolls the wave; any other status stops it.
     */
    fun updateWaveform() {
        val amplitudeData: List<Int> = RecorderActionBridge.getAmplitudeList()
        val size: Int = amplitudeData.size
        // Only the last 50 amplitudes are handed to the wave view
        val lastAmps = (if (size > 50) amplitudeData.subList(
            size - 50,
            size
        ) else amplitudeData).toList()

        if (RecorderFacade.getCurrentStatus() == 1) {
            binding.waveRecyclerView.recorderIntervalUpdate(size, lastAmps)
        } else {
            binding.waveRecyclerView.stopRecorderMove(size, lastAmps)
        }
    }

    /**
     * onClick checks isMarkEnabledFull again before adding a mark, so adding does not depend on
     * this button's state.
     */
    fun updateMarkButton() {
        if (!RecorderActionBridge.isMarkEnabledFull()) {
            MiniRecorderViewUtils.setImageResourceIfChanged(binding.btnAddTextMark, R.drawable.icon_mark_disable)
            binding.btnAddTextMark.setFakeDisable(true)
        } else {
            MiniRecorderViewUtils.setImageResourceIfChanged(binding.btnAddTextMark, R.drawable.icon_mark_normal)
            binding.btnAddTextMark.setFakeDisable(false)
        }
    }

    /**
     * Creates the controller once on the three buttons; calling it before onCreate assigns binding
     * throws UninitializedPropertyAccessException.
     */
    fun getController(): RecorderViewAnimUtil? {
        if (this.controller == null) {
            this.controller = RecorderViewAnimUtil(this.binding.btnSwitchState, this.binding.btnAddTextMark, this.binding.btnSaveFile)
        }
        return this.controller
    }

    /**
     * A nested, not inner, class: it holds no activity reference and only stops the service when
     * the action matches the one onCreate registers.
     */
    class CancelRecordReceiver : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            if ("com.oplus.soundrecorder.cancelRecorder.normal".equals(intent.action)) {
                RecorderFacade.stopService()
            }
        }
    }

}
