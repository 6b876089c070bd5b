package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.renlano.common.databean.StartPlayModel
import stitch.StitchManager
import util.DimenUtil

/**
 * Calls into the "BrowseFile" component (the recordings list) through the router. Each call gives
 * false or null when the component is not there.
 */
object BrowseFileGateway {

    /**
     * Read once on first use and cached.
     */
    private val enabled by lazy { DimenUtil.isSupported("BrowseFile") }

    @JvmStatic
    fun isBrowseFile(context: Context?): Boolean {
        if (!enabled || context == null) return false
        return StitchManager.execute<Boolean>("BrowseFile", "isBrowseFile", context) ?: false
    }

    /**
     * The list's activity-scoped view model, which holds the record chosen for playback.
     */
    @JvmStatic
    fun getBrowseViewModel(activity: AppCompatActivity?): ViewModel? {
        if (!enabled) return null
        return StitchManager.execute<ViewModel>("BrowseFile", "getBrowseActivityViewModel", activity)
    }

    @JvmStatic
    fun getViewModelPlayData(viewModel: ViewModel?): LiveData<StartPlayModel>? {
        if (!enabled) return null
        return StitchManager.execute<LiveData<StartPlayModel>>("BrowseFile", "getViewModelPlayData", viewModel)
    }

    @JvmStatic
    fun getBrowseFileClass(): Class<*>? {
        if (!enabled) return null
        return StitchManager.execute<Class<*>>("BrowseFile", "getBrowseFileClass")
    }

    @JvmStatic
    fun clearViewModelPlayData(viewModel: ViewModel?) {
        if (!enabled) return
        StitchManager.execute<Unit>("BrowseFile", "funViewModelClearPlayData", viewModel)
    }

    @JvmStatic
    fun getViewModelChildAnimRunning(viewModel: ViewModel?): LiveData<Boolean>? {
        if (!enabled) return null
        return StitchManager.execute<LiveData<Boolean>>("BrowseFile", "getViewModelChildAnimRunning", viewModel)
    }

    @JvmStatic
    fun createBrowseFileIntent(context: Context): Intent? {
        if (!enabled) return null
        return StitchManager.execute<Intent>("BrowseFile", "createBrowseFileIntent", context)
    }

    @JvmStatic
    fun hasPlayBackRecord(activity: Activity?): Boolean {
        if (!enabled) return false
        return StitchManager.execute<Boolean>("BrowseFile", "hasPlayBackRecord", activity) ?: false
    }

    /**
     * Covers the list with a mask that leaves the convert search when tapped, or takes it away.
     */
    @JvmStatic
    fun onConvertSearchStateChanged(activity: Activity?, changeTo: Boolean, before: Boolean, outSearchFun: () -> Unit) {
        if (!enabled) return
        StitchManager.execute<Unit>("BrowseFile", "onConvertSearchStateChanged", activity, changeTo, before, outSearchFun)
    }

    /**
     * The part of the window the list takes beside an open recording; 0 without the list.
     */
    @JvmStatic
    fun getParentPercentDefault(): Float {
        if (!enabled) return 0f
        return StitchManager.execute<Float>("BrowseFile", "getParentPercentDefault") ?: 0f
    }

    /**
     * Tells the list that a record's file changed (renamed, converted), so it reloads that item.
     */
    @JvmStatic
    fun onFileUpdateSuccess(id: Long, newFilePath: String?) {
        if (!enabled) return
        StitchManager.execute<Unit>("BrowseFile", "onFileUpdateSuccess", id, newFilePath)
    }
}
