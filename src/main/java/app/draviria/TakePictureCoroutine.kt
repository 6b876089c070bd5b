package app.draviria

import android.net.Uri

import com.renlano.base.BaseApplication
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.imageload.utils.ImageUtils
import com.renlano.lanvatix.draviria.DraviRiaDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DraviRiaDelegate.takePictureCoroutine(uri: Uri) {
    val tmp = FileUtils.getAppFile()
    val imageFile = ImageUtils.uri2File(uri, tmp)
    if (imageFile != null) {
        // Only the mark creation and the addItem callback run on the main thread. A null uri2File
        // result adds nothing and shows a long toast.
        withContext(Dispatchers.Main) {
            // imagePath is the name of the app file the image went into; markText stays empty.
            val value = MarkMetaData(
                markText = "",
                imagePath = tmp.name,
                currentTimeMillis = currentTimeMillis, width = imageFile.width, height = imageFile.height
            )
            markCallback?.addItem(value)
        }
    } else {
        ToastManager.showLongToast(BaseApplication.getAppContext(), com.renlano.lanvatix.R.string.error_picture_mark_content)
    }
}

/**
 * The coroutine body that DraviRiaResultHandler (Java) hands to CoroutineLauncher; the continuation
 * argument of the Java call is unused.
 */
internal class TakePictureCoroutine(
    private val uri: Uri,
    private val delegate: DraviRiaDelegate,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delegate.takePictureCoroutine(uri)
}
