/*
 * Offers one method, marked with the config key "newDraviRiaDelegate", that builds a new
 * DraviRiaDelegate on each call from the owner, the landscape flag and an optional selection
 * controller.
 */
package bl

import app.mimelia.ConfigKey
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.lanvatix.draviria.DraviRiaDelegate
import mark.MarkDelegate
import mark.MarkOwner
import mark.SelectionController

/**
 * The "MarkAction" component: hands pages the delegate that adds picture marks.
 */
object MarkApi {

    @JvmStatic
    @ConfigKey("newDraviRiaDelegate")
    fun newDraviRiaDelegate(
        ownerProvider: MarkOwner,
        isLandActivity: Boolean,
        selectionController: SelectionController<MarkMetaData, MarkDataBean>?
    ): MarkDelegate<MarkMetaData> {
        return DraviRiaDelegate(ownerProvider, isLandActivity, selectionController)
    }
}
