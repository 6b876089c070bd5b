package com.renlano.record

import android.app.RecoverableSecurityException
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.recording.RecordStateListener
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.MarkMetaData
import recorder.control.AmplitudeKeys
import recorder.control.RecorderViewModel
import recorder2.RecorderActionBridge

/**
 * The record page: it starts the recorder service, which records at once, and offers mark,
 * pause/continue and save. The page closes when the recording is saved.
 */
class RecorderActivity : AppCompatActivity(), RecordStateListener {

    private lateinit var timerView: TextView
    private lateinit var switchButton: Button
    private lateinit var markButton: Button
    private lateinit var saveButton: Button

    private var requestCode = 200

    /**
     * 1 while the notification permission snack bar is to be shown.
     */
    var snackBarState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)
        timerView = findViewById(R.id.timerView)
        switchButton = findViewById(R.id.red_circle_icon)
        markButton = findViewById(R.id.left_mark_control)
        saveButton = findViewById(R.id.save)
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
            RecorderActionBridge.saveRecordInfo(0)
        }
        AmplitudeKeys.currentTimeMillis.observe(this) { time ->
            timerView.text = TimeUtils.getFormatTimeExclusiveMill(time ?: 0L)
        }
        AmplitudeKeys.statusLiveData.observe(this) { refreshButtons() }
        RecorderViewModel.getInstance().addListener(this)
        if (savedInstanceState == null) {
            startRecorderService(intent)
        }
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
    }

    fun getRequestCode(): Int = requestCode

    val contentView: android.view.View
        get() = findViewById(R.id.rootView)

    override fun onDestroy() {
        RecorderViewModel.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onRecordStatusChange(status: Int) {
        refreshButtons()
    }

    override fun onWaveStateChange(status: Int) {
    }

    /**
     * 2 is the end of a save: the page hands the saved recording back and closes.
     */
    override fun onSaveFileStateChange(status: Int, fileName: String, e: RecoverableSecurityException?) {
        DebugUtil.i(TAG, "onSaveFileStateChange $status $fileName")
        if (status == 2) {
            val data = Intent()
            RecorderViewModel.getInstance().sampleUri?.let { data.data = it }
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
    }

    override fun onReadyService() {
        refreshButtons()
    }

    companion object {
        private const val TAG = "RecorderActivity"
    }
}
