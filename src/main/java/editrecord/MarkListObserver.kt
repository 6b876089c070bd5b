/*
 * Sends each mark list to the adapter and to the ruler view's mark times; a null list is passed on
 * as it is.
 */
package editrecord

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean

class MarkListObserver(private val fragment: EditRecordFragment) : Function1<ArrayList<MarkDataBean>?, Unit> {
    override fun invoke(markDataList: ArrayList<MarkDataBean>?) {
        DebugUtil.e("EditRecordFragment", "mMarkDataList size is" + markDataList?.size)
        fragment.adapter?.setData(markDataList, null)
        fragment.binding?.rulerView?.setMarkTimeList(markDataList)
    }
}
