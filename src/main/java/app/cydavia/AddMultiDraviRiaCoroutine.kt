/*
 * Copies each picture picked in the activity's view model into a new app file, records it as a
 * MarkMetaData and advances the progress bar. On the main thread it then hands the collected list
 * to the activity's static result callback and closes the activity. The class is a suspend lambda
 * over a CoroutineScope, so it can be passed straight to a coroutine launcher. The loading screen
 * stays up for at least one second after startShowingTime, and a toast reports the pictures that
 * were not added.
 */
package app.cydavia

import android.text.format.DateUtils
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.imageload.utils.ImageUtils
import com.renlano.record.R
import com.renlano.record.draviria.PopViewLoadingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.ArrayList

// 添加相机图片到列表
class AddMultiDraviRiaCoroutine(
    private val activity: PopViewLoadingActivity,
    private val selectPhotoData: ArrayList<MarkMetaData>,
    private val startShowingTime: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = execute()

    /**
     * Conversions run in the caller's context and only the final step switches to Main. A picture
     * whose uri2File returns null is skipped and later counts as an error.
     */
    suspend fun execute() {
        activity.viewModel.selectedPictures.forEach { pictureUri ->
            val destFile = FileUtils.getAppFile()
            ImageUtils.uri2File(pictureUri.data, destFile)?.also { parseResult ->
                val markData = MarkMetaData("", destFile.name, pictureUri.recordTime, parseResult.width, parseResult.height)
                selectPhotoData.add(markData)
                // Progress comes from the picture's position: with 4 pictures, the second gives
                // (1+1)*100/4 = 50. Because indexOf returns the first equal entry, duplicate
                // pictures report the earlier position.
                val process = activity.viewModel.selectedPictures.indexOf(pictureUri).plus(1)
                    .times(100)
                    .div(activity.viewModel.selectedPictures.size)
                activity.findViewById<COUIHorizontalProgressBar>(R.id.progress)
                    .setProgress(process, true)
            }
        }
        withContext(Dispatchers.Main) {
            val costTime = System.currentTimeMillis() - startShowingTime
            if (costTime < DateUtils.SECOND_IN_MILLIS) {
                // 距开始显示不足一秒时，补足剩余的等待时间
                delay(DateUtils.SECOND_IN_MILLIS - costTime)
            }
            val callback = PopViewLoadingActivity.resultCallback
            // With no callback, every collected entry counts as added. Example: 5 picked and 3
            // added gives 2 errors and the plural message. 0 added, or a callback result of -1,
            // gives at least 5 and the generic message.
            val addedCounter = callback?.invoke(selectPhotoData) ?: selectPhotoData.size
            val errorsNumber = activity.viewModel.selectedPictures.size.minus(addedCounter)
            // The activity is finished first, and the toast uses its resources and context
            // afterwards.
            activity.finishSilently()
            if (errorsNumber > 0) {
                val message = if (errorsNumber < activity.viewModel.selectedPictures.size) {
                    activity.resources.getQuantityString(com.renlano.common.R.plurals.photo_mark_recommend_add_errors, errorsNumber, errorsNumber)
                } else {
                    activity.resources.getString(com.renlano.common.R.string.error_picture_mark_content)
                }
                ToastManager.showShortToast(activity, message)
            }
        }
    }
}
