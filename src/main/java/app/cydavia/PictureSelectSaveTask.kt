/*
 * Adds the first selected picture as one mark, showing the delegate's view before the work and
 * hiding it after. The picture's data is resolved against the app file through
 * ImageUtils.uri2File, and the result's width and height feed a MarkMetaData that is added on the
 * main thread; a null result shows a long toast instead.
 */
package app.cydavia

import com.renlano.base.BaseApplication
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.imageload.utils.ImageUtils
import com.renlano.record.draviria.PopPicture
import com.renlano.lanvatix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PictureSelectSaveTask(
    private val helper: DraviRiaRecommendHelper,
    private val selectedPhotos: ArrayList<PopPicture>
) {
    suspend fun run() {
        helper.delegate?.setVisible(true)
        val appFile = FileUtils.getAppFile()
        // Only the first picture is used, and first() throws NoSuchElementException on an empty
        // list, so callers must pass at least one.
        val popPicture = selectedPhotos.first()
        val file = ImageUtils.uri2File(popPicture.data, appFile)
        if (file != null) {
            val markList = arrayListOf<MarkMetaData>()
            markList.add(
                MarkMetaData(
                    "",
                    appFile.name,
                    popPicture.recordTime,
                    file.width,
                    file.height
                ))
            // The marks are added on the main thread
            withContext(Dispatchers.Main) {
                helper.pictureAdapter?.addAll(markList)
            }
        } else {
            ToastManager.showLongToast(
                BaseApplication.getAppContext(),
                R.string.error_picture_mark_content
            )
        }
        helper.delegate?.setVisible(false)
    }
}
