package app.ellatia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MarkSerializUtil
import com.renlano.record.draviria.PopPicture

class PictureSelectViewModel: ViewModel() {
    var popPictures: ArrayList<PopPicture> = ArrayList()
    var marks: ArrayList<MarkDataBean> = ArrayList()
    var remainMarkCount = 0
    var hasCloseTimestamps = false
    var isSelectAll = false
    var pictureListLiveData: MutableLiveData<ArrayList<PopPicture>> = MutableLiveData()
    var selectAllLiveData = MutableLiveData(false)

    /**
     * position must be a valid index into popPictures, or the lookup throws.
     */
    fun canSelect(position: Int): Boolean {
        // True when the lookup returns -1 for this picture's recordTime in marks.
        return MarkSerializUtil.checkInTimeScopeInMarkList(marks, popPictures[position].recordTime) == -1
    }
}
