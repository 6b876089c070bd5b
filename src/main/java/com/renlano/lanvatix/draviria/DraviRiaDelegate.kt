/*
 * Shows a popup for adding a picture mark from the camera or the gallery, and keeps the mark
 * owner's selection and playing flag in step with it. Lifecycle callbacks drive it: onCreate
 * registers two result launchers through the owner's Fragment or AppCompatActivity, and onDestroy
 * unregisters them and dismisses any popup or dialog. attachView posts true to the view model's
 * LiveData, saves the checked index and shows the popup. Picking an item calls launchCamera or
 * launchGallery, whose results go to DraviRiaResultHandler. When nothing starts, setNotPlaying and
 * resetPlayerState undo this. requestCode, selectedIndex, startTime and the LiveData live in the
 * ViewModel, so they outlive configuration changes.
 */
package com.renlano.lanvatix.draviria

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.renlano.base.BaseApplication
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.EnableAppUtil
import com.renlano.common.utils.MarkSerializUtil
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.lanvatix.R
import mark.MarkDelegate
import mark.MarkOwner
import mark.SelectionController
import app.draviria.PickImageContract
import app.draviria.DraviRiaResultHandler
import app.draviria.DraviRiaViewModel

/**
 * When shouldRestorePlayer is true, attachView keeps the current selection. onResume clears it to
 * false, so later attachView calls save and clear the selection.
 */
class DraviRiaDelegate(
    private val ownerProvider: MarkOwner,
    private var shouldRestorePlayer: Boolean,
    @JvmField val markCallback: SelectionController<MarkMetaData, MarkDataBean>?
) : MarkDelegate<MarkMetaData>, DefaultLifecycleObserver {

    private val tag = "DraviRiaDelegate"

    /**
     * Created on first use. The cast throws if the owner's lifecycle object is not a
     * ViewModelStoreOwner.
     */
    val viewModel: DraviRiaViewModel by lazy {
        (ownerProvider.lifecycle as ViewModelStoreOwner).let { owner ->
            ViewModelProvider(owner).get(DraviRiaViewModel::class.java)
        }
    }

    /**
     * Only one popup is kept: attachView dismisses the old one before creating a new one, and
     * isEnabled reports whether it is showing.
     */
    private var popupWindow: COUIPopupListWindow? = null
    /**
     * Dialog asking to enable a disabled camera or gallery; it is dismissed on configuration
     * change and on destroy.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Both launchers stay null until onCreate registers them; while null, the launch methods
     * return false.
     */
    private var cameraLauncher: ActivityResultLauncher<Unit>? = null
    private var pickImageLauncher: ActivityResultLauncher<Unit>? = null
    /**
     * Kept so launchCamera can set selectedPackage on it before launching.
     */
    private var takePictureContract: TakePictureContract? = null

    /**
     * Time passed to the last launch that passed its install checks; -1 when there is none. It is
     * written to and read from the saved-state Bundle.
     */
    var currentTimeMillis = -1L

    init {
        // Added while the owner is being created, so onCreate registers the result launchers
        // before the owner is started (registering later is refused).
        ownerProvider.lifecycle.lifecycle.addObserver(this@DraviRiaDelegate)
    }

    /**
     * Registration happens only when markCallback and its checkedPositions are non-null, and each
     * launcher is registered at most once. If the owner is neither a Fragment nor an
     * AppCompatActivity, the launcher stays null. Each result handler gets this delegate and the
     * matching request code.
     */
    override fun onCreate(owner: LifecycleOwner) {
        markCallback?.checkedPositions?.run {
            contains(MARK_MODE_CAMERA)
            if (cameraLauncher == null) {
                val caller: ActivityResultCaller? =
                    ownerProvider.lifecycle as? Fragment ?: ownerProvider.lifecycle as? AppCompatActivity
                val contract = TakePictureContract()
                takePictureContract = contract
                cameraLauncher = caller
                    ?.registerForActivityResult(contract, DraviRiaResultHandler(this@DraviRiaDelegate, REQUEST_CODE_CAMERA))
            }
            contains(MARK_MODE_ALBUM)
            if (pickImageLauncher == null) {
                val caller: ActivityResultCaller? =
                    ownerProvider.lifecycle as? Fragment ?: ownerProvider.lifecycle as? AppCompatActivity
                pickImageLauncher = caller
                    ?.registerForActivityResult(PickImageContract(), DraviRiaResultHandler(this@DraviRiaDelegate, REQUEST_CODE_ALBUM))
            }
        }
    }

    /**
     * The observer is removed first, so no further callbacks arrive. The capture activity is
     * finished and the launchers unregistered only while the owner is still attached;
     * setAllChecked gets that same flag either way.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        val wasAttached = ownerProvider.isAttached
        if (wasAttached) {
            finishCaptureActivity()
            ImageLoaderUtils.clearMemoryCache()
            cameraLauncher?.unregister()
            pickImageLauncher?.unregister()
        }
        markCallback?.setAllChecked(wasAttached)
        popupWindow?.dismiss()
        popupWindow = null
        alertDialog.dismissWhenShowing()
        alertDialog = null
    }

    /**
     * Only the enable dialog is dropped here; a showing popup is left as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        alertDialog.dismissWhenShowing()
        alertDialog = null
    }

    /**
     * Setting requestCode to -1 makes a later finishCaptureActivity, including the one in
     * onDestroy, do nothing.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModel.requestCode = -1
        shouldRestorePlayer = false
    }

    override val viewModelStore: ViewModel get() = viewModel

    /**
     * With a null view nothing is shown, and only viewModel.startTime is updated.
     */
    override fun attachView(view: View?) {
        if (view == null) {
            DebugUtil.e(tag, "showSelectPictureDialog: anchor null")
        } else {
            viewModel.resultLiveData.postValueSafe(true)
            if (!shouldRestorePlayer) {
                // Saved so that resetPlayerState can re-check this entry later; it is -1 when
                // markCallback is null.
                viewModel.selectedIndex = markCallback?.checkedCount ?: -1
                markCallback?.clearSelection()
                DebugUtil.d(tag, "savePlayerStatePlaying: pausePlayer end")
            }
            // set when a picture source was launched from the popup
            var isItemLaunched = false
            popupWindow?.dismiss()
            DebugUtil.d(tag, "showSelectPictureDialog: init dialog")
            popupWindow = COUIPopupListWindow(ownerProvider.activity).apply {
                setItemList(arrayListOf(
                    PopupListItem(BaseApplication.getAppContext().getString(R.string.take_photo), true),
                    PopupListItem(BaseApplication.getAppContext().getString(R.string.use_album), true)
                ))
                setDismissTouchOutside(true)
                // This also runs after an item click, because the click handler calls dismiss.
                // isItemLaunched is assigned before that call, so the state is restored only when
                // no source started.
                setOnDismissListener {
                    if (!isItemLaunched) {
                        setNotPlaying()
                        resetPlayerState(true)
                    }
                }
                setOnItemClickListener { _, _, position, _ ->
                    val startTime = markCallback?.startTime ?: -1L
                    // Position 0 is the take-photo item and any other position is the album item,
                    // matching the list order above.
                    isItemLaunched = when (position) {
                        0 -> launchCamera(startTime)
                        else -> launchGallery(startTime)
                    }
                    dismiss()
                }
                showAtAboveOrBelow(view)
            }
        }
        viewModel.startTime = markCallback?.startTime ?: -1L
    }

    /**
     * Stored as requestCode: finishCaptureActivity passes it to finishActivity, and markCount
     * returns it.
     */
    override fun setMode(mode: Int) {
        DebugUtil.i(tag, "setRequestCodeX  $mode")
        viewModel.requestCode = mode
    }

    override fun setVisible(visible: Boolean) {
        viewModel.resultLiveData.postValueSafe(visible)
    }

    /**
     * Elvis binds tighter than >=, so a null list counts as 0. The result is true from 50 items
     * on.
     */
    override val isMarkable: Boolean get() = markCallback?.items?.size?: 0 >= MAX_MARK_ITEM_SIZE

    override val isEnabled: Boolean
        get() = popupWindow?.isShowing?: false

    override val markCount: Int
        get() = viewModel.requestCode

    override val markState: MutableLiveData<Boolean> get() = viewModel.resultLiveData

    /**
     * The LiveData value is named requestCode but is a Boolean, and null counts as false. When it
     * is true and no popup is showing, the flow ends as if cancelled: any capture activity is
     * finished and the saved selection is restored.
     */
    override fun handleIntent(intent: Intent?) {
        DebugUtil.i(tag, "onNewIntent")
        val requestCode = viewModel.resultLiveData.value?: false
        if (requestCode && popupWindow?.isShowing != true) {
            finishCaptureActivity()
            setNotPlaying()
            resetPlayerState(true)
        }
    }

    /**
     * -1 means there is nothing to finish. Afterwards the code is reset to -1, so a second call
     * does nothing.
     */
    fun finishCaptureActivity() {
        if (viewModel.requestCode != -1) {
            ownerProvider.activity.finishActivity(viewModel.requestCode)
            viewModel.requestCode = -1
        }
    }

    /**
     * The checks run in order and the first match wins: the item limit, then a mark already
     * covering startTime, then startTime equal to duration. Only the limit case shows a toast. For
     * example, with 50 items it returns false with a toast even when startTime is free.
     */
    override val isRecording: Boolean
        get() {
            return when {
                isMarkable -> {
                    false.also {
                        DebugUtil.d(tag, "checkNeedAddMark: checkAddMarkMoreThanMax")
                        ToastManager.showShortToast(
                            BaseApplication.getAppContext(),
                            BaseApplication.getAppContext().getString(com.renlano.common.R.string.photo_mark_recommend_mark_limit)
                        )
                    }
                }
                isMarked(markCallback?.startTime ?: -1L) -> {
                    false.also {
                        DebugUtil.d(tag, "checkNeedAddMark: checkAddMarkDuplicated curTime is ${markCallback?.startTime}")
                    }
                }
                // When markCallback is null, both sides are null and compare equal, so this case
                // gives false if it is reached.
                markCallback?.startTime == markCallback?.duration -> {
                    false.also {
                        DebugUtil.d(tag, "checkNeedAddMark: checkAddMarkWhenCompleted curTime is ${markCallback?.startTime}")
                    }
                }

                else -> {
                    true
                }
            }
        }

    /**
     * The return value becomes isItemLaunched in attachView, so false lets the popup's dismiss
     * listener restore the state. An uninstalled gallery returns false silently; a disabled one
     * shows the enable dialog first.
     */
    fun launchGallery(currentTimeMillis: Long): Boolean {
        val packageName = if (BaseUtil.isOnePlusExp()) GALLERY_ONEPLUS_PACKAGE else GALLERY_COLOROS_PACKAGE
        val status = EnableAppUtil.isAppInstallEnabled(ownerProvider.activity.applicationContext, packageName)
        if (status == APP_UNINSTALLED) {
            return false
        } else if (status == APP_DISABLED) {
            showEnableDialog(packageName, R.string.is_open_gallery, R.string.album_disable_content_v3)
            return false
        }

        // Stored once the install checks pass, even if the launch below then fails.
        this.currentTimeMillis = currentTimeMillis
        return try {
            val launcher = pickImageLauncher
            if (launcher != null) {
                launcher.launch(Unit)
                // Reached only when launch returns without throwing; a thrown exception skips
                // removeAt and gives false.
                markCallback?.removeAt(MARK_MODE_ALBUM)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            DebugUtil.e(tag, "lauch error", e)
            false
        }
    }

    /**
     * Uses the first camera found by findCameraPackage; a null or empty name means none is
     * installed. The package is handed to the contract before the disabled check, so createIntent
     * targets it on the next launch.
     */
    fun launchCamera(currentTimeMillis: Long): Boolean {
        val cameraPackage = TakePictureContract.findCameraPackage()
        if (cameraPackage.first.isNullOrEmpty()) {
            return false
        }
        takePictureContract?.selectedPackage = cameraPackage.first
        if (cameraPackage.second == APP_DISABLED) {
            showEnableDialog(cameraPackage.first!!, R.string.is_open_camera, R.string.camera_disable_content_v3)
            return false
        }

        this.currentTimeMillis = currentTimeMillis
        return try {
            val launcher = cameraLauncher
            if (launcher != null) {
                launcher.launch(Unit)
                markCallback?.removeAt(MARK_MODE_CAMERA)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            DebugUtil.e(tag, "lauch error", e)
            false
        }
    }

    fun setNotPlaying() {
        viewModel.resultLiveData.postValueSafe(false)
    }

    /**
     * Re-checks the index saved by attachView and then forgets it, so a second call passes -1.
     */
    fun resetPlayerState(isResume: Boolean) {
        markCallback?.setPositionChecked(viewModel.selectedIndex, isResume)
        viewModel.selectedIndex = -1
    }

    /**
     * Any earlier dialog is dismissed first, so only one is referenced. The callback given to
     * EnableAppUtil clears the playing flag and restores the selection.
     */
    fun showEnableDialog(packageName: String, title: Int, message: Int) {
        alertDialog.dismissWhenShowing()
        alertDialog = EnableAppUtil.showEnableDialog(ownerProvider.activity, packageName, title, message) {
            setNotPlaying()
            resetPlayerState(true)
        }
    }

    /**
     * True when checkInTimeScopeInMarkList finds an index other than -1 for position in
     * markCallback's items. The items are passed as null when they are not a MutableList.
     */
    override fun isMarked(position: Long): Boolean {
        return MarkSerializUtil.checkInTimeScopeInMarkList(
            markCallback?.items as? MutableList<MarkDataBean>,
            position
        ) != -1
    }

    /**
     * Starts the camera with position as the time and returns whether it launched, using the same
     * checks as launchCamera.
     */
    override fun isPositionMarked(position: Long): Boolean = launchCamera(position)

    override fun restoreState(savedInstanceState: Bundle) {
        // Falls back to -1 when the key is absent.
        currentTimeMillis = savedInstanceState.getLong(KEY_CURRENT_TIME_MILLIS, -1)
    }

    override fun saveState(outState: Bundle) {
        outState.putLong(KEY_CURRENT_TIME_MILLIS, currentTimeMillis)
    }

    companion object {
        private const val KEY_CURRENT_TIME_MILLIS = "current_time_millis_key"

        const val MAX_MARK_ITEM_SIZE = 50

        private const val GALLERY_COLOROS_PACKAGE = "com.coloros.gallery3d"
        private const val GALLERY_ONEPLUS_PACKAGE = "com.oneplus.gallery"

        /**
         * These values are passed to checkedPositions.contains in onCreate and to removeAt after a
         * successful launch.
         */
        private const val MARK_MODE_CAMERA = 1
        private const val MARK_MODE_ALBUM = 2

        // install states returned by EnableAppUtil.isAppInstallEnabled
        private const val APP_UNINSTALLED = 1
        private const val APP_DISABLED = 2

        /**
         * Passed to DraviRiaResultHandler with the camera launcher (1) and the album launcher (0).
         */
        const val REQUEST_CODE_CAMERA = 1

        const val REQUEST_CODE_ALBUM = 0
    }
}
