package app.playback

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import bridge.EditRecordGateway
import android.view.MenuItem
import androidx.core.view.ViewCompat
import android.widget.TextView
import app.brivezo.BriveZoManager
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.renlano.base.ext.suffix
import com.renlano.base.ext.title
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.RecorderICUFormateUtils
import com.renlano.common.R as CommonR
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.fileoperator.delete.DeleteFileDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileoperator.rename.RenameFileDialog
import com.renlano.common.utils.RecordFileChangeNotify
import com.renlano.playback.R
import com.support.panel.R as PanelR
import java.util.Date
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bridge.BrowseFileGateway
import app.playback.binding.ActivityPlaybackBinding
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.MarkMetaData
import mark.MarkDelegate
import mark.MarkDelegateFactory
import app.playback.convert.PlaybackConvertFragment
import app.playback.convert.PlaybackConvertViewModel
import app.stitch.SummaryBridge
import app.convert.search.ConvertSearchFragment
import com.garberex.appcompat.searchview.COUISearchBar
import app.lanvatix.PlaybackAudioFragment
import android.graphics.Typeface
import com.renlano.summary.RecordSummaryManager
import com.renlano.summary.data.Sentence
import observer.PlaySettingDialogFragment

/**
 * The playback page, in PlaybackActivity or beside the list in BrowseFile: plays the record that
 * the host's StartPlayModel names, with play/pause, 3-second steps and the seek bar.
 */
class PlaybackFragment : Fragment() {

    var viewModel: PlaybackViewModel? = null

    /**
     * The picture-mark delegate; null while picture marks are not available.
     */
    var markHelper: MarkDelegate<MarkMetaData>? = null

    lateinit var binding: ActivityPlaybackBinding

    var bottomSheetFragment: COUIBottomSheetDialogFragment? = null
    var bottomSheetDialog: COUIBottomSheetDialog? = null
    var deleteDialog: DeleteFileDialog? = null
    var renameDialog: RenameFileDialog? = null

    /**
     * The list's view model beside which this page plays; null in PlaybackActivity.
     */
    val browseViewModel: ViewModel?
        get() = BrowseFileGateway.getBrowseViewModel(activity as? AppCompatActivity)

    val seekBar: COUISeekBar?
        get() = if (this::binding.isInitialized) binding.buttonPanel.seekBar else null

    /**
     * The toolbar's transcript search bar; null while the toolbar shows none.
     */
    @JvmField
    var searchBar: COUISearchBar? = null

    /**
     * The text tab's view model, which the page's tabs and the transcript search share.
     */
    val convertViewModel: PlaybackConvertViewModel?
        get() = ViewModelProvider(this)[PlaybackConvertViewModel::class.java]

    /**
     * The titles of the page's tabs (the audio, the text); the pager has one page a title.
     */
    var tabTitles: List<String>? = null

    /** The selected tab's title face (PlaybackTabSelectedListener). */
    val boldTypeface: Typeface = Typeface.DEFAULT_BOLD

    /**
     * The audio tab (wave and marks), once the pager has added it.
     */
    fun getWaveFragment(): PlaybackAudioFragment? =
        childFragmentManager.fragments.filterIsInstance<PlaybackAudioFragment>().firstOrNull()

    /**
     * The text tab, once the page has added it.
     */
    fun getConvertFragment(): PlaybackConvertFragment? =
        childFragmentManager.fragments.filterIsInstance<PlaybackConvertFragment>().firstOrNull()

    /**
     * The transcript search shown over the page, or a new one to show.
     */
    fun getConvertSearchFragment(): ConvertSearchFragment =
        childFragmentManager.findFragmentByTag("ConvertSearchFragment") as? ConvertSearchFragment ?: ConvertSearchFragment()

    /** The toolbar's speaker (handset) item, when the menu has one. */
    val speakerMenuItem: MenuItem?
        get() = binding.toolbar.menu.findItem(R.id.speaker)

    /** The toolbar's navigation icon, kept while the transcript search hides it. */
    private var navigationIcon: Drawable? = null

    /**
     * While the transcript search is open the toolbar shows no navigation icon (the search bar
     * cancels); once it closes, the icon it had comes back.
     */
    fun updateNavigationIcon() {
        val toolbar = binding.toolbar
        if (convertViewModel?.isConvertFileLoaded?.value == true) {
            toolbar.navigationIcon?.let { navigationIcon = it }
            toolbar.navigationIcon = null
        } else if (navigationIcon != null) {
            toolbar.navigationIcon = navigationIcon
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PlaybackViewModel::class.java]
        // Built while the page is created: the delegate registers its camera and album launchers then.
        markHelper = PictureMarkHost(this).let { MarkDelegateFactory.createDraviRiaDelegate(it, true, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityPlaybackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        val player = vm.player
        binding.controlsBinding.playButton.setOnClickListener { player.playBtnClick() }
        binding.controlsBinding.playButton.accessibilityDelegate = PlayPauseAccessibilityDelegate(this)
        binding.controlsBinding.backwardButton.setOnClickListener { vm.fastSeek(false) }
        binding.controlsBinding.forwardButton.setOnClickListener { vm.fastSeek(true) }
        binding.buttonPanel.settingsButton.setOnClickListener { showPlaySetting() }
        binding.markButton.setOnClickListener { vm.addMark(true, MarkMetaData("", "", -1L, -1, -1)) }
        tabTitles = listOf(getString(R.string.playback_tab_audio), getString(R.string.convert_text))
        binding.viewPager.adapter = PlaybackPagerAdapter(this)
        tabTitles?.forEachIndexed { position, title -> binding.tabLayout.addTab(binding.tabLayout.newTab().setText(title).setTag(position), position == 0) }
        binding.tabLayout.addOnTabSelectedListener(PlaybackTabSelectedListener(this))
        binding.viewPager.registerOnPageChangeCallback(PlaybackPageChangeListener(this))
        // The text tab's search button opens the transcript search; its cancel closes it.
        convertViewModel?.isConvertFileLoaded?.observe(viewLifecycleOwner) { SearchToggleHandler(this).invoke(it) }
        binding.toolbar.inflateMenu(R.menu.menu_playback)
        configToolbar()
        binding.buttonPanel.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                player.onSeekTouchStart()
            }

            /**
             * Progress is on a 0-1000 scale of the duration: 250 of 120000 ms seeks to 30000.
             */
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val duration = player.getDuration()
                if (seekBar != null && duration > 0) {
                    vm.seekTime(seekBar.progress * duration / 1000)
                }
                player.onSeekTouchEnd()
            }
        })
        vm.displayNameLive.observe(viewLifecycleOwner) { binding.playNameText.text = it }
        player.curTime.observe(viewLifecycleOwner) {
            ProgressTimeUpdater(this).invoke(it)
            skipSilence(it)
        }
        player.speed.observe(viewLifecycleOwner) { PlayerSettingsUpdater(this).invoke(it) }
        vm.isSkipMuteLive.observe(viewLifecycleOwner) { RefreshTriggerObserver(this).invoke(it) }
        player.durationLive.observe(viewLifecycleOwner) { DurationTextUpdater(this).invoke(it) }
        player.durationLive.observe(viewLifecycleOwner) { seekBar?.isEnabled = (it ?: 0L) > 0L }
        player.playState.observe(viewLifecycleOwner) { state ->
            // 2 playing and 4 completed while playing show pause; every other state shows play.
            if (state == 2 || state == 4) {
                binding.controlsBinding.playButton.switchPauseState()
            } else {
                binding.controlsBinding.playButton.switchPlayState()
            }
            // Playing posts the notification; states other than paused (3, 5) and completed (4)
            // take it away.
            if (state == 2) {
                vm.showNotification()
            } else if (state !in 3..5) {
                vm.cancelNotification()
            }
        }
        startPlayModelLive()?.observe(viewLifecycleOwner) { PlaybackModelObserver(this).invoke(it) }
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsPaddingCallback(this))
        view.findViewById<View>(R.id.layout_summary_activity).setOnClickListener { onSummaryClick() }
        // Picture mark offers camera or album where a mark may go in now (limit, duplicate time, end).
        view.findViewById<View>(R.id.layout_mark_photo_activity).setOnClickListener {
            markHelper?.takeIf { it.isRecording }?.attachView(getWaveFragment()?.bottomBinding?.layoutMarkPhoto)
        }
        view.findViewById<View>(R.id.layout_mark_list_activity).setOnClickListener { vm.showMarkList.value = vm.showMarkList.value != true }
        view.findViewById<View>(R.id.layout_transfer_text_activity).setOnClickListener { binding.tabLayout.getTabAt(1)?.select() }
    }

    /**
     * The page's summary button, where the tabs' summary buttons forward: a summary made before
     * opens as its note in the notes app; else the record with its transcript and marks goes to the
     * summary app (its checks, the count left among them, are the summary manager's).
     */
    private fun onSummaryClick() {
        val vm = viewModel ?: return
        val noteId = vm.noteId
        if (noteId != null && RecordSummaryManager.getSummaryState(vm.mediaId, noteId) == RecordSummaryManager.SUMMARY_STATE_CLIENT_END) {
            SummaryBridge.openNotesSummary(activity, vm.recordUuid, noteId, 113) { _, _ -> }
            return
        }
        val record = MediaDBUtils.queryRecordById(vm.mediaId) ?: return
        val fromTextTab = childFragmentManager.fragments.any { it is PlaybackConvertFragment && it.isVisible }
        val sentences = ViewModelProvider(this)[PlaybackConvertViewModel::class.java].convertContents?.map {
            Sentence().apply {
                roleId = it.roleId
                roleName = it.roleName ?: ""
                content = it.textContent
                sTime = it.startTime
                eTime = it.endTime
            }
        }
        SummaryBridge.startSummary(if (fromTextTab) "convert" else "audio", record, sentences, vm.markManager.marks.value)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cut -> openEditor()
            R.id.rename -> showRenameDialog()
            R.id.delete -> showDeleteDialog()
            R.id.detail -> showDetailDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * A cut saved in the editor comes back as a new recording, which this page then plays.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onEditResult(it)
    }

    /**
     * Opens the recording in the editor at the play position, with its marks.
     */
    private fun openEditor() {
        val host = activity ?: return
        val vm = viewModel ?: return
        val editor = EditRecordGateway.getEditRecordClass() ?: return
        val record = MediaDBUtils.queryRecordById(vm.mediaId) ?: return
        vm.player.pausePlay()
        editLauncher.launch(Intent(host, editor)
            .putExtra("playPath", record.data)
            .putExtra("playName", record.displayName)
            .putExtra("mimeType", record.mimeType)
            .putExtra("recordType", vm.recordTypeLive.value ?: -1)
            .putExtra("seekto", vm.player.getCurrentPosition())
            .putExtra("recordId", vm.mediaId)
            .putExtra("isFromOtherApp", vm.isLocalFile)
            .putParcelableArrayListExtra("mark", ArrayList(vm.markManager.marks.value.orEmpty())))
    }

    /**
     * In its own screen the page then plays the saved cut; beside the list, the list shows it.
     */
    private fun onEditResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data?.getBooleanExtra("is_clipped_save", false) != true) {
            return
        }
        val clipId = data.getLongExtra("clipped_save_record_id", -1L)
        val host = activity ?: return
        if (clipId > 0 && !BrowseFileGateway.isBrowseFile(host)) {
            startActivity(Intent(host, host.javaClass).putExtra(KEY_PLAY_MODEL, StartPlayModel(clipId)))
            host.finish()
        }
    }

    /**
     * The new name replaces the page's title and path once the file is renamed.
     */
    private fun showRenameDialog() {
        val host = activity ?: return
        val vm = viewModel ?: return
        val record = MediaDBUtils.queryRecordById(vm.mediaId) ?: return
        renameDialog = RenameFileDialog(host, RenameFileDialog.FROM_PLAYBACK_MORE, title(record.displayName) ?: return,
            object : PositiveCallback {
                override fun callback(editName: String, oldName: String?) {
                    vm.playPath(oldName, editName + suffix(record.displayName))
                }
            }).apply {
            mediaRecord = record
            show()
        }
    }

    /**
     * A deleted recording is gone from the list and its page closes.
     */
    private fun showDeleteDialog() {
        val host = activity ?: return
        val vm = viewModel ?: return
        if (deleteDialog?.isShowing() == true) {
            return
        }
        val tips = if (BriveZoManager.isCloudSwitchOn()) CommonR.string.the_record_will_be_deleted_from_device_or_cloud
        else CommonR.string.the_record_will_be_deleted_from_device
        deleteDialog = DeleteFileDialog(host, getString(CommonR.string.record_delete_title), getString(tips),
            getString(CommonR.string.delete)).apply {
            mOnFileDeleteListener = FileDeleteCallback(this@PlaybackFragment, host)
            showDeleteDialog(Record().also {
                it.id = vm.mediaId
                it.data = vm.playPathLive.value ?: ""
            })
        }
    }

    /**
     * Name, creation time, size and place of the recording; a path in phone or SD card storage
     * is shown under that storage's name.
     */
    private fun showDetailDialog() {
        val context = context ?: return
        val vm = viewModel ?: return
        if (bottomSheetDialog?.isShowing == true) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_playback_detail, null)
        val playPath = vm.playPathLive.value
        val phoneDir = BaseUtil.getPhoneStorageDir(context)
        val sdDir = BaseUtil.getSDCardStorageDir(context)
        view.findViewById<TextView>(R.id.path).text = when {
            phoneDir != null && playPath?.startsWith(phoneDir) == true -> getString(
                if (FeatureOption.IS_PAD) CommonR.string.device_phone_storage else CommonR.string.phone_storage,
                playPath.replace(phoneDir, "")
            )
            sdDir != null && playPath?.startsWith(sdDir) == true ->
                getString(CommonR.string.sd_card_storage, playPath.replace(sdDir, ""))
            else -> playPath
        }
        view.findViewById<TextView>(R.id.name).text = vm.displayNameLive.value
        view.findViewById<TextView>(R.id.time).text = RecorderICUFormateUtils.getInstance().formatDateTime(
            Date(RecorderDBUtil.getInstance(context).getCreateTimeByPath(vm.mediaId, vm.displayNameLive.value?.endsWith(".amr") == true))
        )
        view.findViewById<TextView>(R.id.length).text =
            FileUtils.getSizeDescription(FileUtils.getFileSize(MediaDBUtils.genUri(vm.mediaId)))
        bottomSheetDialog = COUIBottomSheetDialog(context, PanelR.style.DefaultBottomSheetDialog).apply {
            setContentView(view)
            show()
        }
    }

    /**
     * Tells the list that recordings of this one's type changed, so it reads them again.
     */
    fun sendRecordChangedBroadcast() {
        RecordFileChangeNotify().apply {
            setFileChanged(viewModel?.recordTypeLive?.value ?: 0)
            notifyBySendBroadcast(requireContext())
        }
    }

    /**
     * The settings panel (speed, skip silence) opens once; a tap while it shows does nothing.
     */
    private fun showPlaySetting() {
        if (bottomSheetFragment?.dialog?.isShowing == true) {
            return
        }
        val panel = COUIBottomSheetDialogFragment()
        panel.setMainPanelFragment(PlaySettingDialogFragment())
        panel.show(childFragmentManager, "PlaySettingDialogFragment")
        bottomSheetFragment = panel
    }

    /**
     * The settings button shows selected while speed or skip silence differ from the defaults.
     */
    fun refreshPlayerSettings() {
        val vm = viewModel ?: return
        binding.buttonPanel.settingsButton.isSelected =
            (vm.player.speed.value ?: 1) != 1 || vm.isSkipMuteLive.value == true
    }

    /**
     * With skip silence on, playing into a silent stretch jumps to where sound starts again; the
     * first check after a seek waits for the position the seek set.
     */
    private fun skipSilence(time: Long) {
        val vm = viewModel ?: return
        val muteData = vm.getMuteDataManager() ?: return
        if (vm.isSkipMuteLive.value != true || vm.player.playState.value != 2 || time < muteData.nextMutePosition) {
            return
        }
        val seek = muteData.getSeekTimeAfterJumpMute(time)
        if (seek > time) {
            vm.seekTime(seek)
        }
    }

    /**
     * Beside the list the model is the list's selection; in PlaybackActivity it comes with the
     * intent, under the key the list saves it with.
     */
    private fun startPlayModelLive(): LiveData<StartPlayModel>? {
        val host = activity ?: return null
        if (BrowseFileGateway.isBrowseFile(host)) {
            return BrowseFileGateway.getViewModelPlayData(browseViewModel)
        }
        val model = host.intent?.getParcelableExtra<StartPlayModel>(KEY_PLAY_MODEL) ?: return null
        return MutableLiveData(model)
    }

    /**
     * Reads the record again (name, path, duration, marks); the player then starts when the
     * model asked for auto play.
     */
    fun refreshRecord() {
        val vm = viewModel ?: return
        DebugUtil.i(TAG, "refreshRecord mediaId=${vm.mediaId}")
        if (vm.mediaId > 0) {
            vm.readMarkTag()
        }
    }

    /**
     * The speech-to-text privacy policy was accepted from this page: agreeing to the convert
     * statement (type 5) grants it, and the conversion it held back starts.
     */
    fun onConvertStateChanged(callSource: Int) {
        DebugUtil.i(TAG, "onConvertStateChanged callSource=$callSource")
        val convertManager = getConvertFragment()?.convertManager ?: return
        if (callSource == 5 && convertManager.permissionDenied) {
            PermissionUtils.setConvertGrantedStatus(requireContext())
            convertManager.startConvert()
        }
    }

    companion object {
        private const val TAG = "PlaybackContainerFragment"
        const val KEY_PLAY_MODEL = "bundle_select_play_model"
        /** Read, unused, by the page's click and runnable helpers. */
        const val INIT_MARKER = 0
    }
}
