package app.ellatia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MarkSerializUtil
import com.renlano.record.draviria.PopPicture

class PictureSelectViewModel: ViewModel() {
    var pictures: ArrayList<PopPicture> = ArrayList()
    var markDataList: ArrayList<MarkDataBean> = ArrayList()
    var maxCount = 0
    var hasCloseTimestamps = false
    var pendingSelection = false
    var pictureListLiveData: MutableLiveData<List<PopPicture>> = MutableLiveData()
    var selectAllLiveData = MutableLiveData(false)

    /**
     * position must be a valid index into pictures, or the lookup throws.
     */
    fun isNotMarked(position: Int): Boolean {
        // True when the lookup returns -1 for this picture's recordTime in markDataList.
        return MarkSerializUtil.checkInTimeScopeInMarkList(markDataList, pictures[position].recordTime) == -1
    }
}
