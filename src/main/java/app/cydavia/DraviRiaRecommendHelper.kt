/*
 * Ties a mark delegate to the activity and turns the result of a picture selection page into added
 * marks. The constructor asks MarkDelegateFactory for a delegate and registers the result launcher
 * only when one comes back, so otherwise both fields stay null. An OK result with a non-empty
 * picture list hands the pictures to the loading page together with MarkInsertFunction and
 * ResetSelectionFunction. Any other result runs ResetSelectionFunction directly.
 */
package app.cydavia

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.draviria.PopPicture
import mark.MarkDelegate
import mark.MarkDelegateFactory
import mark.MarkOwner
import mark.SelectionController
import recordpage.startPopViewLoadingActivity

class DraviRiaRecommendHelper(
    override val activity: AppCompatActivity,
    isFromPlayPage: Boolean,
    val pictureAdapter: SelectionController<MarkMetaData, MarkDataBean>?
) : MarkOwner {

    val tag = "RecorderDraviRiaRecommendHelper"

    /**
     * Null when the factory returns no delegate; every use in these files goes through ?., so the
     * helper then does nothing.
     */
    var delegate: MarkDelegate<MarkMetaData>? = null
    var activityLauncher: ActivityResultLauncher<Intent>? = null

    init {
        delegate = MarkDelegateFactory.createDraviRiaDelegate(this, isFromPlayPage, pictureAdapter)
        if (delegate == null) {
            DebugUtil.e(tag, "iDraviRiaDelegate is null")
        } else {
            // Registration runs in init, so the helper must be built before the activity reaches
            // STARTED, because AndroidX throws when registering later.
            activityLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                // The picture selection page hands back the pictures to add; the loading page
                // copies them and adds them as marks. Nothing picked leaves the marks as they were.
                val pictures = result.data?.getParcelableArrayListExtra<PopPicture>("popPictures")
                // A cancelled page, a missing extra and an empty list all fall to the reset
                // branch.
                if (result.resultCode == Activity.RESULT_OK && !pictures.isNullOrEmpty()) {
                    RecommendSelectCoroutine(this).run()
                    startPopViewLoadingActivity<MarkMetaData, PopPicture>(
                        activity, pictures, MarkInsertFunction(this), ResetSelectionFunction(this), 1003
                    )
                } else {
                    ResetSelectionFunction(this).invoke()
                }
            }
        }
    }

    /**
     * Passes id to the delegate's setMode; does nothing when no delegate was created.
     */
    fun selectPosition(id: Int){
        delegate?.let {
            it.setMode(id)
        }
    }

    override val lifecycle: LifecycleOwner
        get() = activity

    override val isAttached: Boolean
        get() = activity.isFinishing
}
