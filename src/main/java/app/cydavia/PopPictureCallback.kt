/*
 * Handles the outcome of a single-picture pick, and the delegate's view is hidden first in every
 * case. A non-null picture is read on Dispatchers.IO in the viewModelScope of the delegate's
 * viewModelStore. If uri2File returns a result, a MarkMetaData is built on Main and added with
 * addItem; if it returns null, a long toast is shown. A null picture is counted as a cancel.
 */
package app.cydavia

import androidx.lifecycle.viewModelScope
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData
import com.renlano.imageload.utils.ImageUtils
import com.renlano.record.draviria.PopPicture
import com.renlano.lanvatix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopPictureCallback(private val helper: DraviRiaRecommendHelper) : (PopPicture?) -> Unit {
    override operator fun invoke(popPicture: PopPicture?) {
        helper.delegate?.setVisible(false)
        helper.let { helper1 ->
            if (popPicture != null) {
                // If the delegate or its viewModelStore is null, nothing is launched and no mark
                // is added, yet the success count below still runs.
                helper1.delegate?.let { iDraviRiaDelegate ->
                    iDraviRiaDelegate.viewModelStore?.let {
                        it.viewModelScope.launch(Dispatchers.IO) {
                            val appFile = FileUtils.getAppFile()
                            val imageDim = ImageUtils.uri2File(popPicture.data, appFile)
                            if (imageDim != null) {
                                withContext(Dispatchers.Main) {
                                    val markData = MarkMetaData(
                                        "",
                                        appFile.name,
                                        popPicture.recordTime,
                                        imageDim.width,
                                        imageDim.height
                                    )
                                    helper1.pictureAdapter?.addItem(markData)
                                }
                            } else {
                                ToastManager.showLongToast(
                                    helper.activity,
                                    R.string.error_picture_mark_content
                                )
                            }
                        }
                    }
                }
                // This is counted right after the coroutine is launched, before the picture has
                // been read, so it does not show whether the mark was actually added.
                BuryingPoint.oKAddDraviRiaNumber()
            } else {
                BuryingPoint.cancelAddDraviRiaNumber()
            }
        }
    }
}
