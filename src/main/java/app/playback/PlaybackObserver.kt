/*
 * Reacts to changes in the playback page's LiveData values. There is one observer instance per
 * stream, and the integer branch fixed at construction decides how the untyped value is cast and
 * which UI or view model update follows. Every branch reads and writes state held by the owning
 * PlaybackFragment, such as its bindings, view model, dialog fields and speaker menu item, so the
 * owner must have set these up before values arrive. Branches 0 and 1 together decide when loading
 * counts as finished. The later branches toggle bottom-panel visibility, drive the play button and
 * notification from the player state, open the delete, detail, setting and share dialogs, and
 * adjust the volume stream and speaker icon from the audio mode. Dialog branches store what they
 * create on the owner, so a repeated true value while that dialog is still showing is only logged.
 */
package app.playback

import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.bridge.BrowseFileGateway
import app.brivezo.BriveZoManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.RecorderICUFormateUtils
import com.renlano.common.R
import com.renlano.common.buryingpoint.RecorderUserAction
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.fileoperator.delete.DeleteFileDialog
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.LandScapeUtil
import com.renlano.common.utils.TipUtil
import com.renlano.common.utils.ViewUtils
import listener.ShareItemListener
import app.notification.NotificationBridge
import observer.PlaySettingDialogFragment
import java.util.Date
import com.renlano.playback.R as PlaybackR
import com.support.panel.R as PanelR

/**
 * Shared observer for the playback page; [branch] selects which LiveData change is handled.
 */
@Suppress("ALL")
class PlaybackObserver(
    val owner: PlaybackFragment,
    val branch: Int
) : Observer<Any?> {

    /**
     * Dispatches on branch rather than on the value's type, so each branch casts value to the type
     * its stream carries. A value of another type throws ClassCastException, and any branch
     * outside 0 to 14 falls to the Int case at the end.
     */
    override fun onChanged(value: Any?) {

        when (branch) {
            // Branch 0 handles a readiness flag. A true value enables the seek bar, and loading is
            // reported finished only when the child animation flag is not running; a missing
            // animation LiveData or a null value counts as not running.
            0 -> {
                val it = value as Boolean
                if (it) {
                    owner.seekBar?.isEnabled = true
                    val animRunning = BrowseFileGateway.getViewModelChildAnimRunning(owner.viewModelStoreOwner)
                        ?.value ?: false
                    if (!animRunning) {
                        // The notification permission check runs just before onLoadFinished, here
                        // and in branch 1, so the page asks for it at the moment loading
                        // completes.
                        PermissionUtils.checkNotificationPermission(owner.activity)
                        owner.onLoadFinished()
                    }
                }
            }
            // Branch 1 is the counterpart of branch 0: when the animation flag turns false and the
            // view model already reports isAmpReady, it finishes loading. Whichever of the two
            // events arrives last triggers onLoadFinished, and each branch calls it on its own.
            1 -> {
                val it = value as Boolean
                if (!it && owner.viewModel?.isAmpReady == true) {
                    PermissionUtils.checkNotificationPermission(owner.activity)
                    owner.onLoadFinished()
                }
            }
            // Branch 2 receives a note id. Only when it equals the view model's current noteId is
            // the summary state posted as 0 and both noteId and recordUuid cleared. Ids for other
            // notes are ignored, and so is every value while the view model is null.
            2 -> {
                value as String
                val vm = owner.viewModel
                if (vm != null && value == vm.noteId) {
                    DebugUtil.i("PlaybackActivityViewModel", "handleClearSummaryCallId,noteId=$value")
                    vm.summaryStateLive.postValueSafe(0)
                    vm.noteId = null
                    vm.recordUuid = null
                }
            }
            // Branch 3 mirrors a Boolean onto the search button's animated selection.
            3 -> {
                value as Boolean
                owner.bottomButtonBinding.searchTextView.setAnimateSelected(value)
            }
            // Branch 4 mirrors the role flag onto the role button and, on true, shows the
            // speaker-name tip. In multi-window mode, or when the split window fails the height
            // check, the tip key is only saved as shown instead of the tip being displayed.
            4 -> {
                value as Boolean
                val bottomButtonBinding = owner.bottomButtonBinding
                bottomButtonBinding.roleTextView.setAnimateSelected(value)
                if (value) {
                    val convertFragment = owner.getConvertFragment()
                    // Nothing happens on true when there is no convert fragment or the tip key
                    // already counts as shown.
                    if (convertFragment != null && !TipUtil.hasShowTip("key_tips_role_name_change")) {
                        convertFragment.convertManager?.viewController?.apply {
                            if (activity?.isInMultiWindowMode == true) {
                                TipUtil.saveShowedTip("key_tips_role_name_change")
                            } else if (LandScapeUtil.spitWindowHeightLessThanForPlay450(activity)) {
                                TipUtil.saveShowedTip("key_tips_role_name_change")
                            } else {
                                // The dismissed flag is reset and the list scrolled back to its
                                // first item before showSpeakerTipLive turns true. These writes
                                // use value, so this branch must run on the main thread.
                                convertViewModel?.isTipDismissedLive?.value = false
                                contentController?.apply {
                                    layoutManager?.scrollToPositionWithOffset(0, 0)
                                    viewModel?.showSpeakerTipLive?.value = true
                                }
                            }
                        }
                    }
                } else {
                    // On false the tip is dismissed by key, but only when the convert fragment has
                    // a view controller; otherwise nothing is dismissed.
                    val convertFragment = owner.getConvertFragment()
                    convertFragment?.convertManager?.viewController?.let {
                        DebugUtil.i("ConvertViewController", "removeSpeakerTipTask")
                        TipUtil.dismissSelf("key_tips_role_name_change")
                    }
                }
            }
            // Branch 5 derives the whole bottom panel from one PanelShowStatus. The convert group
            // needs the control view, convert content and tab 1; the mark group needs the control
            // view and tab 0; each extra button adds its own condition. Example: with the control
            // view shown, currentTab 0 and hasSummary true, the mark layout, photo and summary
            // buttons are visible, transfer text is visible only if the speech-to-text feature
            // loads, and all convert views are gone.
            5 -> {
                val it = value as PlaybackViewModel.PanelShowStatus
                // tab 1 is the convert tab, tab 0 the mark tab
                val convertGroupShow =
                    it.showActivityControlView && it.hasConvertContent && it.currentTab == 1
                val bottomButtonBinding = owner.bottomButtonBinding
                bottomButtonBinding.convertLayout.visibility =
                    if (convertGroupShow) View.VISIBLE else View.GONE
                // The role button also needs convertShowSwitch. With the switch off, the convert
                // group shows only search, plus the summary button if there is a summary.
                bottomButtonBinding.layoutConvertRoleActivity.visibility =
                    if (convertGroupShow && it.convertShowSwitch) View.VISIBLE else View.GONE
                bottomButtonBinding.layoutConvertSearchActivity.visibility =
                    if (convertGroupShow) View.VISIBLE else View.GONE


                val markGroupShow =
                    it.showActivityControlView && it.currentTab == 0
                bottomButtonBinding.markLayout.visibility = if (markGroupShow) View.VISIBLE else View.GONE
                bottomButtonBinding.layoutMarkPhotoActivity.visibility =
                    if (markGroupShow) View.VISIBLE else View.GONE
                bottomButtonBinding.layoutTransferTextActivity.visibility =
                    if (markGroupShow && FunctionOption.loadSpeechToTextFeature()) View.VISIBLE else View.GONE

                // hasSummary is read once and applied to both summary buttons. At most one of them
                // shows, because the two groups require different tabs.
                val enableSummary = it.hasSummary()
                bottomButtonBinding.layoutSummaryActivity.visibility =
                    if (markGroupShow && enableSummary) View.VISIBLE else View.GONE
                bottomButtonBinding.layoutConvertSummaryActivity.visibility =
                    if (convertGroupShow && enableSummary) View.VISIBLE else View.GONE

                DebugUtil.i(
                    "PlaybackActivity", "mPanelShowStatus changed $it"
                            + " ,outerConvertGroupShow $convertGroupShow, outMarkGroupShow $markGroupShow"
                )
            }
            // Branch 6 decides the outer speaker tip: it appears only when the convert tab is
            // active and there is more than one speaker. For example, speakerNumber 1 on the
            // convert tab dismisses it. checkOuterConvertGroupShow is only logged.
            6 -> {
                val it = value as PlaybackViewModel.ControlFirstTipState
                DebugUtil.i("PlaybackActivity", "mControlSpeakerTip changed $it")
                val outerConvertGroupShow = it.panelStatus.isConvertTabActive() && it.speakerNumber > 1
                val checkOuterConvertGroupShow = it.panelStatus.isConvertTabActive()
                DebugUtil.i(
                    "PlaybackActivityViewModel",
                    "SpeakerButtonTipStatus: " + (outerConvertGroupShow)
                            + " checkOuterConvertGroupShow " + checkOuterConvertGroupShow
                            + ", speakerNumber: " + it.speakerNumber
                )
                if (outerConvertGroupShow) {
                    DebugUtil.i("PlaybackActivity", "addControlSpeakerTipTaskOuter")
                    // A new BottomLayoutProvider is built on each show request and passed with the
                    // tip key, 300L, the owner lifecycle and the multi-window flag, which is false
                    // when the activity is null.
                    val bubbleViewHelper = BottomLayoutProvider(owner)
                    TipUtil.checkShow(
                        bubbleViewHelper,
                        "key_tips_role_change",
                        300L,
                        owner.lifecycle,
                        owner.activity?.isInMultiWindowMode ?: false
                    )
                } else {
                    TipUtil.dismissSelf("key_tips_role_change")
                }

            }
            // Branch 7 forwards the conversion status integer unchanged to the transfer text
            // button.
            7 -> {
                val it = value as Int
                DebugUtil.i("PlaybackActivity", "convertViewModelChange mConvertStatus changed: $it")
                owner.bottomButtonBinding.transferTextView.updateTransferState(it)
            }
            // Branch 8 reacts to the player state. Before the switch it refreshes markProgressLive
            // from canAddMark(-1L), so mark availability is recomputed on every state change,
            // including states the switch handles trivially.
            8 -> {
                val it = value as Int
                DebugUtil.i("PlaybackActivity", "mPlayerState changed $it")
                owner.viewModel?.markProgressLive?.value =
                    owner.viewModel?.markManager?.canAddMark(-1L)
                when (it) {
                    // State 2 shows the pause control and, when notifications are enabled, posts
                    // the playback notification with the current notificationStateProvider value.
                    2 -> {
                        owner.binding.controlsBinding.playButton.switchPauseState()
                        owner.viewModel?.run {
                            DebugUtil.v("PlaybackActivityViewModel", "showNotification: $isLocalFile")
                            if (NotificationBridge.isEnabled()) {
                                NotificationBridge.showNotification(
                                    getNotificationId(),
                                    1,
                                    notificationStateProvider.value,
                                    null
                                )
                                // When isAutoMark is true no receiver is registered. Otherwise one
                                // NotificationActionReceiver is created and registered on the
                                // application context, and the null check keeps repeated state 2
                                // events from registering a second one. It is registered as not
                                // exported, so other apps cannot send to it.
                                if (isAutoMark) {
                                    DebugUtil.d(
                                        "PlaybackActivityViewModel",
                                        "isFromNotification = true, no need to register receiver."
                                    )
                                } else {
                                    if (shareReceiver == null) {
                                        shareReceiver = NotificationActionReceiver(this)
                                        BaseApplication.getAppContext().registerReceiverCompat(
                                            shareReceiver,
                                            NotificationBridge.getIntentFilter(),
                                            ContextCompat.RECEIVER_NOT_EXPORTED
                                        );
                                    }
                                }
                            }
                        }
                    }
                    // States 3 and 5 show the play control. State 4 shows the pause control like
                    // state 2 but posts no notification.
                    3,
                    5 -> {
                        owner.binding.controlsBinding.playButton.switchPlayState()
                    }
                    4 -> {
                        owner.binding.controlsBinding.playButton.switchPauseState()
                    }

                    else -> {
                        // Any other state shows the play control and cancels the notification, so
                        // only states 2 to 5 leave an existing notification untouched.
                        owner.binding.controlsBinding.playButton.switchPlayState()
                        owner.viewModel?.cancelNotification()
                    }
                }
            }
            // Branch 9 opens the delete confirmation on a true value. Its message mentions the
            // cloud when the cloud switch is on, and a delete dialog that is already showing
            // suppresses a second one.
            9 -> {
                val it = value as Boolean
                if (it) {
                    var title = R.string.record_delete_title
                    val showDetail = BriveZoManager.isCloudSwitchOn()
                    var tips = R.string.the_record_will_be_deleted_from_device
                    if (showDetail) {
                        tips = R.string.the_record_will_be_deleted_from_device_or_cloud
                    }

                    val currentDialog = owner.deleteDialog
                    if (currentDialog != null && currentDialog.isShowing) {
                        DebugUtil.i(
                            "PlaybackActivity",
                            "mDeleteDialog is showing"
                        )
                    } else {
                        // The dialog is built only while the fragment has an activity, and the new
                        // instance replaces owner.deleteDialog, the field checked above.
                        owner.activity?.let { activity ->
                            owner.deleteDialog = DeleteFileDialog(
                                activity,
                                owner.getString(title),
                                owner.getString(tips), owner.getString(R.string.delete)
                            )
                            // Both listeners are set before showDeleteDialog, so they are in place
                            // when the dialog appears. The hide listener uses id 0; the share and
                            // detail branches use 1 and 2.
                            owner.deleteDialog?.setMOnFileDeleteListener(FileDeleteCallback(owner, activity))
                            owner.deleteDialog?.setMHideListener(DismissListener(owner, 0))
                            owner.deleteDialog?.apply {
                                // The Record passed carries only id, path and type. Missing view
                                // model values fall back to -1, an empty path and 0.
                                showDeleteDialog(Record().also { record ->
                                    record.id = owner.viewModel?.mediaId ?: -1L
                                    record.data = owner.viewModel?.playPathLive?.value ?: ""
                                    record.recordType = owner.viewModel?.recordTypeLive?.value ?: 0
                                })
                            }

                            // The user action is logged once per dialog actually created, never
                            // while an existing one is showing.
                            RecorderUserAction.addNewCommonUserAction(
                                BaseApplication.getAppContext(),
                                2000707,
                                "event_play_more",
                                hashMapOf("play_more_delete" to "0"),
                                false
                            )
                        }
                    }
                }
            }
            // Branch 10 builds the details bottom sheet with name, creation time, size and a
            // storage-relative path, inflating a fresh layout each time it opens.
            10 -> {
                val it = value as Boolean
                if (it) {
                    val currentDialog = owner.bottomSheetDialog
                    if (currentDialog != null && currentDialog.isShowing) {
                        DebugUtil.i(
                            "PlaybackActivity",
                            "mDetailDialog is showing"
                        )
                    } else {
                        owner.context?.apply {
                            owner.bottomSheetDialog = COUIBottomSheetDialog(
                                this,
                                PanelR.style.DefaultBottomSheetDialog
                            )
                            val inflater = LayoutInflater.from(this)
                            val view =
                                inflater.inflate(PlaybackR.layout.layout_playback_detail, null)
                            val name = view.findViewById<TextView>(PlaybackR.id.name)
                            val time = view.findViewById<TextView>(PlaybackR.id.time)
                            val duration = view.findViewById<TextView>(PlaybackR.id.length)
                            val path = view.findViewById<TextView>(PlaybackR.id.path)
                            val sdCardPath =
                                BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext())
                            val sdPath =
                                BaseUtil.getSDCardStorageDir(BaseApplication.getAppContext())
                            val playPath = owner.viewModel?.playPathLive?.value
                            // The phone storage dir is tested before the SD card dir, and the
                            // matching prefix is removed and formatted into that storage string. A
                            // path under neither, or a null storage dir, is shown unchanged.
                            // Example: storage dir /root and path /root/rec/a.mp3 give the phone
                            // storage string filled with /rec/a.mp3.
                            val pathResult = when {
                                sdCardPath != null && playPath?.startsWith(sdCardPath) == true -> {
                                    owner.resources.getString(
                                        if (FeatureOption.IS_PAD) R.string.device_phone_storage else R.string.phone_storage,
                                        owner.viewModel?.playPathLive?.value?.replace(
                                            sdCardPath,
                                            ""
                                        )
                                    )
                                }
                                sdPath != null && playPath?.startsWith(sdPath) == true -> {
                                    owner.resources.getString(
                                        R.string.sd_card_storage,
                                        owner.viewModel?.playPathLive?.value?.replace(
                                            sdPath,
                                            ""
                                        )
                                    )
                                }
                                else -> {
                                    owner.viewModel?.playPathLive?.value
                                }
                            }
                            name.text = owner.viewModel?.displayNameLive?.value
                            // The creation time comes from the recorder database by media id, with
                            // the second argument true only for names ending in .amr, and is
                            // formatted as a date-time.
                            time.text = RecorderICUFormateUtils.getInstance().formatDateTime(
                                Date(
                                    RecorderDBUtil.getInstance(BaseApplication.getAppContext())
                                        .getCreateTimeByPath(
                                            owner.viewModel?.mediaId ?: -1L,
                                            owner.viewModel?.displayNameLive?.value?.endsWith(
                                                ".amr"
                                            ) == true
                                        )
                                )
                            )
                            // The view bound to the length id shows the file size, read through
                            // the media URI for mediaId and formatted as a size description.
                            duration.text = FileUtils.getSizeDescription(
                                FileUtils.getFileSize(
                                    MediaDBUtils.genUri(owner.viewModel?.mediaId ?: -1L)
                                )
                            )
                            path.text = pathResult
                            // setContentView must come before findViewById, because the toolbar is
                            // looked up inside the inflated view. The toolbar then gets a centered
                            // title and a cancel menu item wired to MenuClickListener with id 0.
                            owner.bottomSheetDialog?.apply {
                                setContentView(view)
                                val headerViewWrapper =
                                    findViewById<COUIToolbar>(PlaybackR.id.toolbar_title)
                                headerViewWrapper?.let {
                                    val realTitle = getString(R.string.talkback_detail)
                                    it.title = realTitle
                                    it.isTitleCenterStyle = true
                                    it.inflateMenu(PlaybackR.menu.menu_panel_cancel)
                                    it.menu?.findItem(PlaybackR.id.cancel)?.setOnMenuItemClickListener(
                                        MenuClickListener(
                                            owner,
                                            0
                                        )
                                    )
                                }
                                // The dismiss listener with id 2 is attached before show, and
                                // hideDragView is called only after show.
                                setOnDismissListener(DismissListener(owner, 2))
                                show()
                                hideDragView()
                            }
                            // As in the delete branch, the action is logged only when a new sheet
                            // was created.
                            RecorderUserAction.addNewCommonUserAction(
                                BaseApplication.getAppContext(),
                                2000707,
                                "event_play_more",
                                hashMapOf("play_more_detail" to "0"),
                                false
                            )
                        }
                    }
                }

            }
            // Branch 11 opens the play setting panel as a bottom sheet fragment hosting
            // PlaySettingDialogFragment, unless the previous fragment's dialog is still showing.
            // It requires a non-null view model, and each new panel also sets isLoopLive to false.
            11 -> {
                val it = value as Boolean
                if (it && owner.viewModel != null) {
                    val showing =
                        (owner.bottomSheetFragment != null) && (owner.bottomSheetFragment?.dialog != null) && owner.bottomSheetFragment?.dialog?.isShowing!!
                    if (showing) {
                        DebugUtil.i(
                            "PlaybackActivity",
                            "bottomSheetDialogFragment is showing"
                        )
                    } else {
                        owner.bottomSheetFragment = COUIBottomSheetDialogFragment()
                        val body = PlaySettingDialogFragment()
                        owner.bottomSheetFragment?.setMainPanelFragment(body)
                        owner.bottomSheetFragment?.show(
                            owner.childFragmentManager,
                            "PlaySettingDialogFragment"
                        )
                        owner.viewModel?.isLoopLive?.value = false
                    }
                }
            }

            // Branch 12 offers two share choices, the recording and the conversion, in a bottom
            // alert list handled by ShareItemListener with id 3. A popup that is already showing
            // suppresses a new one.
            12 -> {
                val it = value as Boolean
                if (it) {
                    val currentDialog = owner.popupDialog
                    if (currentDialog != null && currentDialog.isShowing) {
                        DebugUtil.i(
                            "PlaybackActivity",
                            "mShareDialog is showing"
                        )
                    } else {
                        owner.activity?.let { activity ->
                            val shareList = ArrayList<CharSequence>().also {
                                it.add(owner.getString(R.string.share_record))
                                it.add(owner.getString(R.string.share_convert))
                            }.toTypedArray()
                            owner.popupDialog = COUIAlertDialogBuilder(
                                activity,
                                com.support.appcompat.R.style.COUIAlertDialog_Bottom
                            )
                                .setTitle(R.string.share)
                                .setItems(
                                    shareList,
                                    ShareItemListener(activity, owner, 3)
                                )
                                .setNegativeButton(R.string.cancel, null)
                                .show()
                            // The dismiss listener and window layout update are applied after
                            // show(), because the builder returns the dialog only from that call.
                            owner.popupDialog?.setOnDismissListener(DismissListener(owner, 1))
                            ViewUtils.updateWindowLayoutParams(owner.popupDialog?.window)
                        }
                    }
                }
            }
            // Branch 13 maps the audio mode to the volume stream: MODE_IN_CALL selects the voice
            // call stream, and every other mode, including null, selects music.
            13 -> {
                val mode = value as Int?
                DebugUtil.d("PlaybackActivity", "initSpeakerMenuObservers the mode is $mode")
                val type: Int = if (mode == AudioManager.MODE_IN_CALL) {
                    AudioManager.STREAM_VOICE_CALL
                } else {
                    AudioManager.STREAM_MUSIC
                }
                DebugUtil.d(
                    "PlaybackActivity",
                    "changeActivityVolumeStream  $type"
                )
                owner.activity?.volumeControlStream = type
                // In call shows the small red speaker with the handset description. In
                // communication shows the small speaker, red on Android S or later and gray
                // before. Ringtone shows the big speaker, black or gray on the same split. Other
                // modes show the black big speaker with the speaker description. Only the in-call
                // case and the last case call setEnabled(true).
                if (mode == AudioManager.MODE_IN_CALL) {
                    owner.speakerMenuItem?.setIcon(R.drawable.ic_small_speaker_red)
                    owner.speakerMenuItem?.setContentDescription(owner.getString(R.string.talk_back_handset_play))
                    owner.speakerMenuItem?.setEnabled(true)
                } else {
                    if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                        val speakerIcon: Int = if (BaseUtil.isAndroidSOrLater()) {
                            R.drawable.ic_small_speaker_red
                        } else {
                            R.drawable.ic_small_speaker_gray
                        }
                        owner.speakerMenuItem?.setIcon(
                            speakerIcon
                        )
                        owner.speakerMenuItem?.setContentDescription(
                            owner.resources.getString(R.string.talk_back_handset_play)
                        )
                    } else {
                        if (mode == AudioManager.MODE_RINGTONE) {
                            val speakerIcon: Int = if (BaseUtil.isAndroidSOrLater()) {
                                R.drawable.ic_big_speaker_black
                            } else {
                                R.drawable.ic_big_speaker_gray
                            }
                            owner.speakerMenuItem?.setIcon(
                                speakerIcon
                            )
                            owner.speakerMenuItem?.setContentDescription(
                                owner.resources.getString(R.string.talk_back_speaker_play)
                            )
                        } else {
                            owner.speakerMenuItem?.setIcon(R.drawable.ic_big_speaker_black)
                            owner.speakerMenuItem?.setContentDescription(
                                owner.getString(R.string.talk_back_speaker_play)
                            )
                            owner.speakerMenuItem?.setEnabled(true)
                        }
                    }
                }
            }
            // Branch 14 sends empty message 6 to the player's handler whenever it fires. The
            // Boolean is cast but never tested.
            14 -> {
                value as Boolean
                if (owner.viewModel != null && owner.viewModel?.player != null) {
                    owner.viewModel?.player?.playHandler?.sendEmptyMessage(6)
                }
            }
            else -> {
                // Any unlisted branch expects an Int and pauses the player only when the value is
                // 0. A null view model or player leaves playback alone.
                val it = value as Int
                if (it == 0) {
                    if (owner.viewModel != null) {
                        val player = owner.viewModel?.player
                        player?.postPause()
                    }
                }
            }
        }
    }
}
