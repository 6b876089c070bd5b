package com.renlano.record

import android.app.RecoverableSecurityException
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.cydavia.DraviRiaRecommendHelper
import app.recorder.api.RecorderFacade
import app.recording.RecordStateListener
import callback.DialogCallback
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.record.draviria.PopViewController
import com.renlano.record.views.dialog.SaveFileAlertDialog
import com.renlano.record.views.wave.RecorderWaveRecyclerView
import java.io.File
import popview.PopViewHost
import mark.SelectionController
import recorder.control.AmplitudeKeys
import recorder.control.RecorderViewModel
import recorder2.RecorderActionBridge

/**
 * The record page: once it holds the microphone permission (asked for as it resumes, see
 * [PermissionActivity]) it starts the recorder service, which records at once, and offers mark,
 * pause/continue and save, which asks for the recording's name first. The page closes when the
 * recording is saved.
 */
class RecorderActivity : PermissionActivity(), RecordStateListener, PopViewHost, DialogCallback {

    private lateinit var timerView: TextView
    private lateinit var switchButton: Button
    private lateinit var markButton: Button
    private lateinit var saveButton: Button
    private lateinit var pictureButton: Button
    private lateinit var waveView: RecorderWaveRecyclerView

    /**
     * Offers camera or album for a picture mark; null when the mark component is not there.
     */
    var draviRiaHelper: DraviRiaRecommendHelper? = null

    /**
     * Recommends the camera pictures taken while the page was in the background.
     */
    var popViewController: PopViewController? = null

    private var requestCode = 200

    /**
     * 1 while the notification permission snack bar is to be shown.
     */
    var snackBarState = 0

    /**
     * The name-at-save dialog while it is up.
     */
    var mSaveFileAlertDialog: SaveFileAlertDialog? = null

    /**
     * Whether the summary box of the save dialog was ticked.
     */
    var mSummaryChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)
        timerView = findViewById(R.id.timerView)
        switchButton = findViewById(R.id.red_circle_icon)
        markButton = findViewById(R.id.left_mark_control)
        saveButton = findViewById(R.id.save)
        pictureButton = findViewById(R.id.ib_mark_photo)
        waveView = findViewById(R.id.ruler_view)
        if (intent.getBooleanExtra("isNeedResult", false)) {
            requestCode = 10
        }
        switchButton.setOnClickListener {
            RecorderActionBridge.switchRecorderStatus("record_status_normal")
        }
        markButton.setOnClickListener {
            RecorderActionBridge.addMark(MarkMetaData())
        }
        saveButton.setOnClickListener {
            // The dialog opens on the recording's current name, without its suffix.
            val path = RecorderActionBridge.getFileBeingRecorded() ?: return@setOnClickListener
            mSaveFileAlertDialog = SaveFileAlertDialog(File(path).nameWithoutExtension, this, this).also { it.show() }
        }
        // Built while the page is being created: the delegate registers its result launchers then.
        draviRiaHelper = DraviRiaRecommendHelper(this, false, PictureMarkSelection())
        pictureButton.setOnClickListener { view ->
            val delegate = draviRiaHelper?.delegate ?: return@setOnClickListener
            // isRecording tells whether a picture mark may go in now (limit, duplicate time).
            if (delegate.isRecording) {
                delegate.attachView(view)
            }
        }
        popViewController = ViewModelProvider(this)[PopViewController::class.java].also {
            it.host = this
            lifecycle.addObserver(it)
        }
        AmplitudeKeys.currentTimeMillis.observe(this) { time ->
            timerView.text = TimeUtils.getFormatTimeExclusiveMill(time ?: 0L)
        }
        AmplitudeKeys.statusLiveData.observe(this) { refreshButtons() }
        RecorderViewModel.getInstance().addListener(this)
        // Recording starts once the page may record (the service's own check): now, or when the
        // user allows it (a recreated page's service runs already).
        var serviceStarted = savedInstanceState != null
        val startRecording = {
            if (!serviceStarted) {
                serviceStarted = true
                startRecorderService(intent)
            }
        }
        setPermissionGrantedListener(startRecording)
        if (PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()) startRecording()
        refreshButtons()
    }

    /**
     * Starts the service with the caller's limits; it begins recording on its own.
     */
    private fun startRecorderService(source: Intent) {
        val launchFrom = source.getStringExtra("launchFrom")
        val maxSize = source.getLongExtra("MAX_SIZE", 0L)
        val duration = source.getIntExtra("duration", 0)
        val needResult = source.getBooleanExtra("isNeedResult", false)
        DebugUtil.i(TAG, "startRecorderService launchFrom $launchFrom, maxSize $maxSize, duration $duration")
        RecorderActionBridge.startRecorderService { intent ->
            intent.putExtra("launchFrom", launchFrom)
            intent.putExtra("record_max_file_size", maxSize)
            intent.putExtra("record_max_duration", duration.toLong())
            intent.putExtra("isNeedResult", needResult)
            intent.putExtra("record_need_result", needResult)
            intent.putExtra("service_auto_start_record", true)
        }
    }

    private fun refreshButtons() {
        val status = AmplitudeKeys.getStatus()
        switchButton.setText(if (status == AmplitudeKeys.STATUS_PAUSED) R.string.record_continue else R.string.record_pause)
        val active = status == AmplitudeKeys.STATUS_RECORDING || status == AmplitudeKeys.STATUS_PAUSED
        switchButton.isEnabled = active
        markButton.isEnabled = active
        saveButton.isEnabled = active
        pictureButton.isEnabled = active && draviRiaHelper?.delegate != null
    }

    /**
     * The request the page is waiting on: the picture-mark delegate's camera or album request (-1
     * when none is pending), else the page's own.
     */
    fun getRequestCode(): Int = draviRiaHelper?.delegate?.markCount ?: requestCode

    /**
     * The save dialog's accepted name: the recording is saved under it (the suffix included).
     */
    fun onSaveFileAlertDialogSave(displayName: String, originalName: String) {
        DebugUtil.i(TAG, "save as $displayName, was $originalName")
        RecorderFacade.saveRecordInfo(displayName, null, 0, true)
    }

    /**
     * The save dialog has left the window: the page's buttons take over again.
     */
    fun recoverShowBottomDialog(show: Boolean) {
        mSaveFileAlertDialog = null
        if (show) refreshButtons()
    }

    override fun getPopViewContainer(): FrameLayout? = findViewById(android.R.id.content)

    override fun onResume() {
        super.onResume()
        popViewController?.onForeground()
    }

    override fun onPause() {
        super.onPause()
        popViewController?.lastPauseTime = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()
        popViewController?.onBackground()
    }

    val contentView: android.view.View
        get() = findViewById(R.id.rootView)

    override fun onDestroy() {
        RecorderViewModel.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onRecordStatusChange(status: Int) {
        refreshButtons()
    }

    /**
     * Each wave tick brings the sampled amplitudes to the wave view and scrolls it to the
     * recording's time.
     */
    override fun onWaveStateChange(status: Int) {
        val time = RecorderActionBridge.getAmplitudeCurrentTime()
        waveView.mIsRecording = AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_RECORDING
        waveView.amplitudes.run {
            clear()
            addAll(RecorderActionBridge.getAmplitudeList())
        }
        waveView.setTotalTime(time)
        waveView.startSmoothScroll(time)
    }

    /**
     * 2 is the end of a save: the page hands the saved recording back, starts its summary (with a
     * copy of its marks: the service clears its list as it ends) when the save dialog's summary
     * box was ticked, and closes.
     */
    override fun onSaveFileStateChange(status: Int, fileName: String, e: RecoverableSecurityException?) {
        DebugUtil.i(TAG, "onSaveFileStateChange $status $fileName")
        if (status == 2) {
            val data = Intent()
            val viewModel = RecorderViewModel.getInstance()
            viewModel.sampleUri?.let {
                data.data = it
                if (mSummaryChecked) viewModel.doStartSummary(SUMMARY_DELAY_MILLIS, it, viewModel.markDataList.toList())
            }
            setResult(RESULT_OK, data)
            finish()
        } else {
            refreshButtons()
        }
    }

    override fun onRecordCallConnected() {
        refreshButtons()
    }

    override fun onCloseService() {
    }

    override fun onConfigurationChanged() {
    }

    override fun onRecordNameSet(name: String) {
    }

    override fun onMarkDataChange(type: Int, offset: Int) {
        waveView.setMarkTimeList(RecorderActionBridge.getMarkData<MarkDataBean>())
    }

    override fun onReadyService() {
        refreshButtons()
    }

    /**
     * What the picture-mark delegate reads and calls on the record page: marks go to the recorder
     * at the recording's current time. Recording goes on while a picture is taken or picked, so the
     * selection calls (the player's state on the playback page) have nothing to keep here.
     */
    private class PictureMarkSelection : SelectionController<MarkMetaData, MarkDataBean> {
        override fun addAll(appendItems: ArrayList<MarkMetaData>): Int =
            RecorderActionBridge.addMultiDraviRia(appendItems)

        override fun addItem(item: MarkMetaData) = RecorderActionBridge.addMark(item)

        override val items: List<MarkDataBean>
            get() = RecorderActionBridge.getMarkList()

        override fun removeAt(position: Int) {
        }

        /**
         * A recording in progress has no end yet.
         */
        override val duration: Long
            get() = -1L

        override val startTime: Long
            get() = RecorderActionBridge.getCurrentTime()

        override val checkedCount: Int
            get() = -1

        override val checkedPositions: List<Int>
            get() = emptyList()

        override fun setAllChecked(isAllChecked: Boolean) {
        }

        override fun clearSelection() {
        }

        override fun setItemChecked(isChecked: Boolean, playingPosition: Int) {
        }

        override fun setPositionChecked(position: Int, isChecked: Boolean) {
        }
    }

    companion object {
        private const val TAG = "RecorderActivity"

        /**
         * How long after the save the summary looks the recording up in the media store.
         */
        private const val SUMMARY_DELAY_MILLIS = 500L
    }
}
