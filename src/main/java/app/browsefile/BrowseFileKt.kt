/*
 * Lets callers that hold only a plain ViewModel, Activity or Context read and change browse-screen
 * state; each top-level function is tagged with a @ConfigKey string. The ViewModel extensions
 * safe-cast to PlayerViewModel and return null or false when the receiver is null or of another
 * type, so a wrong receiver yields a neutral answer instead of an exception. The Activity
 * extensions cast to BrowseFile in the same way and reach through its view model, binding,
 * emptyView or fragment helper. getBrowseActivityViewModel provides the PlayerViewModel instance
 * that the ViewModel extensions expect as their receiver.
 */
@file:JvmName("BrowseFileKt")

package app.browsefile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mimelia.ConfigKey
import app.recorder.speaker.SpeakerModeController
import browse.anim.PlayerViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.databean.StartPlayModel

@ConfigKey("createBrowseFileIntent")
fun createBrowseFileIntent(context: Context) = Intent().apply {
    setClass(context, BrowseFile::class.java)
}

@ConfigKey("getDeleteSummaryNoteIdLiveData")
fun ViewModel?.getDeleteSummaryNoteIdLiveData(): MutableLiveData<String>? {
    return (this as? PlayerViewModel)?.noteIdLiveData
}

@ConfigKey("getViewModelChildAnimRunning")
fun ViewModel?.getViewModelChildAnimRunning(): MutableLiveData<Boolean>? {
    return (this as? PlayerViewModel)?.visible
}

@ConfigKey("getViewModelClickedToRecord")
fun ViewModel?.getViewModelClickedToRecord(): Boolean {
    return (this as? PlayerViewModel)?.isPlaying ?: false
}

@ConfigKey("getViewModelIsFromOther")
fun ViewModel?.getViewModelIsFromOther(): Boolean {
    return (this as? PlayerViewModel)?.isFromOtherApp ?: false
}

@ConfigKey("getViewModelPlayData")
fun ViewModel?.getViewModelPlayData(): LiveData<StartPlayModel?>? {
    return (this as? PlayerViewModel)?.startPlayModel
}

@ConfigKey("getViewModelSpeakerModeController")
fun ViewModel?.getViewModelSpeakerModeController(): SpeakerModeController? {
    return (this as? PlayerViewModel)?.speakerModeController
}

@ConfigKey("getViewModelWindowType")
fun ViewModel?.getViewModelWindowType(): LiveData<WindowType>? {
    return (this as? PlayerViewModel)?.windowType
}

@ConfigKey("hasFastPlayingFile")
fun Activity?.hasFastPlayingFile(): Boolean {
    val browseFile = this as? BrowseFile

    // A null anywhere in this chain, including a receiver that is not a BrowseFile, leads to false
    // below.
    val fastPlayHelper = browseFile?.fragmentHelper?.browseFragment()?.browseViewModel?.fastPlayHelper
    // fast play is running when a player is set and its state is neither -1 nor 0
    var browseFileFun = if (fastPlayHelper != null && fastPlayHelper.playRecordItem != null) {
        val playState = fastPlayHelper.getPlayState()
        playState != -1 && playState != 0
    } else {
        false
    }
    return browseFileFun
}

@ConfigKey("hasPlayBackRecord")
fun Activity?.hasPlayBackRecord(): Boolean {
    return (this as? BrowseFile)?.viewModel?.hasStartPlayModel() ?: false
}

@ConfigKey("onConvertSearchStateChanged")
fun Activity?.`onConvertSearchStateChanged`(changeTo: Boolean,  before: Boolean, outSearchFun: () -> Unit) {
    val browseFile = this as? BrowseFile
    // Only a false-to-true change outside small-window mode adds a mask. A null receiver gives
    // null here, which is not equal to false, so the else branch runs and does nothing.
    val shouldAddBlankMask = browseFile?.viewModel?.isSmallWindow() == false
            && changeTo && changeTo != before

    if (shouldAddBlankMask) {
        var blankMaskView = browseFile?.emptyView
        // An existing mask is reused rather than stacked. Any call that is not a false-to-true
        // change, including true after true, takes the removal branch instead.
        if (blankMaskView == null) {
            blankMaskView = View(browseFile)

            browseFile?.emptyView = blankMaskView
            var binding = browseFile?.binding
            // The mask fills the whole left container, so a tap anywhere over it runs the caller's
            // outSearchFun.
            blankMaskView.setOnClickListener( View.OnClickListener { outSearchFun.invoke() })
            binding?.flLeftContainer?.addView(blankMaskView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    } else {
        var blankMaskView = browseFile?.emptyView
        var binding = browseFile?.binding
        if (blankMaskView != null) {
            DebugUtil.i("BrowseFile", "removeBlankMaskView ")

            binding?.flLeftContainer?.removeView(blankMaskView)
        }
        // This is cleared even when no view was attached, so the next addition always builds a
        // fresh View.
        browseFile?.emptyView = null
    }
}

@ConfigKey("setViewModelPlayData")
fun ViewModel?.setViewModelPlayData(`data`: StartPlayModel?) {
    (this as? PlayerViewModel)?.startPlayModel?.let { live ->
        live.setValue(data)
    }
}

@ConfigKey("funViewModelClearPlayData")
fun ViewModel?.clearViewModelPlayData() {
    (this as? PlayerViewModel)?.clearStartPlayModel()
}

@ConfigKey("getBrowseActivityViewModel")
fun AppCompatActivity?.getBrowseActivityViewModel(): ViewModel? {
    return this?.let {
        // ViewModelProvider creates the PlayerViewModel on the first call and returns the same
        // instance on later calls for this activity's ViewModelStore.
        ViewModelProvider(it).get(PlayerViewModel::class.java)
    }
}

@ConfigKey("getBrowseFileActivityName")
fun getBrowseFileActivityName() : String {
    return BrowseFile::class.java.name
}

@ConfigKey("getBrowseFileClass")
fun getBrowseFileClass() : Class<*> {
    return BrowseFile::class.java
}

@ConfigKey("getParentPercentDefault")
fun getParentPercentDefault() : Float {
    return 0.4f
}

@ConfigKey("isBrowseFile")
fun isBrowseFile(context: Context) : Boolean = context is BrowseFile

@ConfigKey("funViewModelIsSmallWindow")
fun ViewModel?.isSmallWindow(): Boolean {
    return (this as? PlayerViewModel)?.isSmallWindow() ?: false
}

@ConfigKey("onFileUpdateSuccess")
fun onFileUpdateSuccess(id: Long, newFilePath: String?) {
    // Passes both values straight on; a null newFilePath is forwarded unchanged.
    CenterFileChangeObserver.fileUpdateChangeSuccess(id, newFilePath)
}
