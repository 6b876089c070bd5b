/*
 * Routes many listener and callback interfaces into one object. Every override casts target to the
 * type its call site stored and forwards the event. Only onActivityResult,
 * onNavigationItemSelected and onStateChanged read kind to choose a branch. No state exists beyond
 * the two constructor fields, so a wrong target and kind pairing shows up only as a
 * ClassCastException when the callback fires. The activity-result path is the largest: it forwards
 * a permission map, handles a clip-and-save result in playback, or turns picked photos into
 * single- or multi-picture mark tasks.
 */
package app.dispatch

import account.SignInAccountResult
import account.SignInCallback
import account.SignInService
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import appinfo.InfoSupplier
import browse.BrowseFileAction
import browse.BrowseFragment
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUIIndividualStatementDialog
import com.customer.feedback.sdk.FeedbackHelper
import com.customer.feedback.sdk.log.CustomerLogCallback
import com.customer.feedback.sdk.util.H5Callback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat
import com.oplus.epona.Call
import com.oplus.epona.Response
import com.zennevel.ui.PhotoViewerActivity
import com.milelia.cloudkit.CloudSyncConfigModule
import com.renlano.base.BaseActivity
import com.renlano.base.splitwindow.FoldingWindowObserver
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.permission.PermissionProxyActivity
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog
import com.renlano.record.RecorderActivity
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import com.stfalcon.imageviewer.R
import coroutines.TaskDispatchers
import coroutines.TaskLauncher
import edit.EditViewModel
import eponalog.PrinodorLogger
import inputmethod.ContentCommitListener
import inputmethod.ContentInfo
import java.io.File
import mark.MultiDraviRiaAction
import app.markList.MarkListAdapter
import marklist.MarkListPanel
import markstate.PictureMarkState
import photosave.SaveToGalleryTask
import draviria.MultiPictureStartTask
import draviria.DraviRiaDelegate
import draviria.PopViewCancelCallback
import draviria.PopViewResultCallback
import draviria.SingleDraviRiaTask
import app.playback.PlaybackFragment as PlaybackContainerFragment
import recordmark.MarkDataManager
import scope.ScopeUtils
import storage.Database
import transform.Mapper
import viewcontent.ContentPayload
import viewcontent.ViewContent
import viewerconfig.PhotoViewerHolder

/**
 * One callback object shared by several call sites. [target] is the object the callback acts on;
 * [kind] picks the behaviour where more than one site uses the same interface.
 */
class TaggedCallbacks(@JvmField val target: Any, @JvmField val kind: Int) : ContentCommitListener, Mapper, COUIInputView.OnEditTextChangeListener, COUICheckBox.OnStateChangeListener, H5Callback, MarkListAdapter.DeleteListener, CustomerLogCallback, SignInCallback, Call.Callback, InfoSupplier, BottomNavigationView.OnNavigationItemSelectedListener, ICloudOldSwitchCompat, FoldingWindowObserver.OnScreenFoldStateChangeListener, NavigationBarView.OnItemSelectedListener, ActivityResultCallback<Any?>, WaveRecyclerView.DragListener, MarkListPanel.DeleteListener {

    /**
     * Any kind other than 16 or 18 falls through to the picture-mark branch, so target must then
     * be a DraviRiaDelegate or the cast throws ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            // Kind 16 requires result to be a Map; any other type fails the cast before the
            // permission handler runs.
            16 -> PermissionProxyActivity.handlePermissionResult(target as PermissionProxyActivity, result as Map<*, *>)
            18 -> {
                val playbackFragment = target as PlaybackContainerFragment
                // The nullable cast lets a null result through, so code is null and neither branch
                // below runs.
                val activityResult = result as ActivityResult?
                val code = activityResult?.resultCode
                if (code != null && code == Activity.RESULT_OK) {
                    val data = activityResult?.data
                    if (data != null && data.getBooleanExtra("is_clipped_save", false)) {
                        val intentData = activityResult?.data
                        // A missing extra gives -1, which fails the positive-id check below, so
                        // startPlayModel stays null.
                        val clippedSaveRecordId = intentData?.getLongExtra("clipped_save_record_id", -1L) ?: -1L
                        val windowType = BrowseFileAction.getWindowType(playbackFragment.browseViewModel)?.value
                        // A null window type counts as not small, so the play-model branch can
                        // still run.
                        val isSmallScreen = windowType == WindowType.SMALL
                        var startPlayModel: StartPlayModel? = null
                        // For example, id 42 on a large window builds StartPlayModel(42) carrying
                        // fromOtherApp. On a small window the model stays null, so the play data
                        // is cleared and the fragment is removed instead.
                        if (clippedSaveRecordId > 0 && !isSmallScreen) {
                            startPlayModel = StartPlayModel(clippedSaveRecordId)
                            val playbackViewModel = playbackFragment.viewModel
                            startPlayModel.setFromOtherApp(playbackViewModel?.isFromOtherApp ?: false)
                        }
                        // This is called even with a null model, so earlier play data is always
                        // replaced.
                        BrowseFileAction.setViewModelPlayData(playbackFragment.browseViewModel, startPlayModel)
                        if (isSmallScreen) {
                            DebugUtil.d("PlaybackActivity", "remove play fragment")
                            val activity = playbackFragment.activity
                            // The fragment is removed only when it still has an activity with a
                            // fragment manager; otherwise it is left in place.
                            if (activity != null) {
                                val supportFragmentManager = activity.getSupportFragmentManager()
                                if (supportFragmentManager != null) {
                                    val transaction = androidx.fragment.app.a_2(supportFragmentManager)
                                    transaction.j(playbackFragment)
                                    transaction.c()
                                }
                            }
                        }
                    }
                } else if (code != null && code == 1004) {
                    BrowseFileAction.refreshAfterClip(playbackFragment.browseViewModel)
                }
            }
            else -> {
                val markDelegate = target as DraviRiaDelegate
                val activityResult = result as ActivityResult
                // A cancelled pick and a result with no data are reported the same way as an empty
                // selection: onDraviRiaResult(true, 3).
                if (activityResult.resultCode != Activity.RESULT_OK || activityResult.data == null) {
                    markDelegate.markListener?.onDraviRiaResult(true, 3)
                } else {
                    val intentData = activityResult.data
                    val selectedPhotos = intentData!!.getParcelableArrayListExtra<Parcelable>("selectedPhotos")
                    if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                        markDelegate.markListener?.onDraviRiaResult(true, 3)
                    } else {
                        // Two or more photos go to the pop-view loading activity under request
                        // code 1002. A single photo runs SingleDraviRiaTask on the background
                        // dispatcher in the host's owner scope.
                        if (selectedPhotos.size >= 2) {
                            ScopeUtils.activityScope(markDelegate.activity).launchWhenActive(MultiPictureStartTask(markDelegate, null))
                            PictureMarkState.setMultiPictureLoading(true)
                            val activity = markDelegate.activity
                            MultiDraviRiaAction.startPopViewLoadingActivity(activity, selectedPhotos, PopViewResultCallback(markDelegate), PopViewCancelCallback(markDelegate), 1002)
                        } else {
                            val markColorChooseDialog = markDelegate.markHost
                            // If markHost or its scope owner is null, the single photo is dropped
                            // without a task, but the listener still receives (false, 3) below.
                            if (markColorChooseDialog != null) {
                                val owner = markColorChooseDialog.getScopeOwner()
                                if (owner != null) {
                                    TaskLauncher.launch(ScopeUtils.ownerScope(owner), TaskDispatchers.background, null, SingleDraviRiaTask(markDelegate, selectedPhotos, null), 2)
                                }
                            }
                        }
                        // This is reported after either branch has started its work, not after
                        // that work finishes.
                        markDelegate.markListener?.onDraviRiaResult(false, 3)
                    }
                }
                // The waiting flag is cleared on every path of this branch, including cancellation
                // and empty selections.
                val markColorChooseDialog2 = markDelegate.markHost
                if (markColorChooseDialog2 != null) {
                    markColorChooseDialog2.setWaitingResult(false)
                }
            }
        }
    }

    override fun onDelete(mark: MarkDataBean?) {
        val recorderActivity = target as RecorderActivity
        // Subtracting removes only the first element equal to mark; if none matches, the full list
        // is passed to removeMark unchanged.
        val newList = MarkDataManager.getMarkData() - mark
        MarkDataManager.removeMark(newList)
        recorderActivity.waveView.setRemoveMarkData(mark)
    }

    override fun onDrag() {
        val editViewModel = target as EditViewModel
        val value = editViewModel.player.playerState.getValue()
        // The player is flagged as dragged only in states 3 or 5, while the trim-drag statistic is
        // counted on every drag.
        if (value == 3 || value == 5) {
            DebugUtil.i("EditViewModel", "onDraged")
            editViewModel.player.isDragged = true
        }
        CuttingStaticsUtil.addTrimDragWave()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (kind) {
            12 -> {
                val viewer = target as PhotoViewerActivity
                val viewerAction = PhotoViewerHolder.config
                // Nothing happens when the config is null or the current position maps to
                // something other than a File.
                val file = viewerAction?.fileAtPosition?.invoke(viewer.imageViewer().currentPosition)
                if (file is File) {
                    if (item.getItemId() == R.id.save_to_gallery) {
                        TaskLauncher.launch(viewer.saveScope, TaskDispatchers.background, null, SaveToGalleryTask(viewer, file, null), 2)
                    } else if (item.getItemId() == R.id.share) {
                        val intent = Intent(Intent.ACTION_SEND)
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the app chosen in
                        // the chooser read the shared content URI.
                        intent.addFlags(1)
                        // The authority string must match the FileProvider declared for this
                        // package, or getUriForFile throws.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(viewer, viewer.getPackageName() + ".fileProvider", file))
                        intent.setType("image/*")
                        viewer.startActivity(Intent.createChooser(intent, ""))
                    }
                }
            }
            else -> {
                val fragment = target as BrowseFragment
                // A fast double click is logged and ignored, but the method still returns true.
                if (ClickUtils.isFastDoubleClick()) {
                    DebugUtil.i(fragment.logTag, "isFastDoubleClick return")
                } else {
                    DebugUtil.i("BrowseFragment", "item >> $item")
                    fragment.handleNavigationItem(item)
                }
            }
        }
        // Returning true in every case marks the item as selected, even when no action ran.
        return true
    }

    override fun onCommitContent(inputContentInfoCompat: ContentInfo?, i: Int, bundle: Bundle?): Boolean {
        val view = target as View
        var flags = bundle
        // When bit 1 of the flags is set, read permission is requested first. If that request
        // fails, false is returned before any content reaches the view.
        if ((i and 1) != 0) {
            try {
                (inputContentInfoCompat!!.impl as ContentInfo.Impl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val contentInfo = (inputContentInfoCompat!!.impl as ContentInfo.Impl).unwrap() as InputContentInfo
            // The incoming bundle is copied, so the caller's bundle is never modified when the
            // extra is added.
            flags = if (bundle == null) Bundle() else Bundle(bundle)
            flags.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        val mClipData = ClipData((inputContentInfoCompat!!.impl as ContentInfo.Impl).info.description, ClipData.Item((inputContentInfoCompat.impl as ContentInfo.Impl).info.contentUri))
        // The builder is chosen by SDK level; both builders receive the same clip data and source
        // value 2.
        val regVers: ContentPayload.Builder = if (Build.VERSION.SDK_INT >= 31) ContentPayload.Api31Builder(mClipData, 2) else ContentPayload.LegacyBuilder(mClipData, 2)
        regVers.setLinkUri((inputContentInfoCompat.impl as ContentInfo.Impl).info.linkUri)
        regVers.setExtras(flags)
        // The result is true only when receiveContent returns null; any payload handed back makes
        // it false.
        return ViewContent.receiveContent(view, regVers.build()) == null
    }

    override fun onReceive(response: Response) {
        val prinodorImpl = target as com.oplus.epona.e_2
        try {
            // A RemoteException is logged and swallowed, so the caller is never told that delivery
            // failed.
            prinodorImpl.onReceive(response)
        } catch (faile: RemoteException) {
            PrinodorLogger.logError("Prinodor->RemoteTransfer", "failed to asyncCall and exception is %s", faile.toString())
        }
    }

    override fun onScreenFoldStateChanged(typedValue: Int) {
        (target as BaseActivity).onFoldStateChanged(typedValue)
    }

    override fun onSignInResult(result: SignInAccountResult) {
        val signService = target as SignInService
        signService.log("getSignInAccount result " + result.toString())
        signService.signInResult = result
        // The result is stored before the count-down, so a thread waiting on the latch reads the
        // new value.
        signService.latch.countDown()
    }

    override fun onStateChanged(cuiCheckBox: COUICheckBox, i: Int) {
        when (kind) {
            4 -> COUIIndividualStatementDialog.b(target as COUIIndividualStatementDialog, cuiCheckBox, i)
            else -> {
                val convertRenameDialog = target as ConvertRenameBottomSheetDialog
                // Only state 2 counts as checked; every other state clears the flag.
                convertRenameDialog.isChecked = i == 2
            }
        }
    }

    override fun afterTextChange(editable: Editable?) {
        COUILockScreenPwdInputLayout.b(target as COUILockScreenPwdInputLayout, editable)
    }

    override fun apply(t: Any?): Any? {
        // Target holds a path string that is passed to the Database's execute; the mapping always
        // yields null.
        val filePath = target as String
        (t as Database).execute(filePath)
        return null
    }

    override fun callback(code: Int, data: String?, message: String?) {
        FeedbackHelper.Companion.c(target as H5Callback, code, data, message)
    }

    override fun startUploadCustomerLog() {
        FeedbackHelper.Companion.a(target as FeedbackHelper.CustomerLogCallback)
    }

    override fun getOldSyncSwitchState(context: Context?): Int {
        return CloudSyncConfigModule.readOldSyncSwitchState(target as CloudSyncConfigModule, context)
    }

    override fun get(): Any? {
        val list = target as PackageInfo
        // A null versionName produces the text "versionName=null".
        return StringBuilder("versionName=").append(list.versionName).toString()
    }
}
