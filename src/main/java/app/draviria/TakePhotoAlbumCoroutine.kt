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

internal suspend fun DraviRiaDelegate.takePhotoAlbumCoroutine(uri: Uri) {
    val tmp = FileUtils.getAppFile()
    val imageFile = ImageUtils.uri2File(uri, tmp)
    if (imageFile != null) {
        // The mark is built and handed to markCallback on the main thread. When uri2File returns
        // null, no mark is added and a toast is shown instead.
        withContext(Dispatchers.Main) {
            // The image is referenced by tmp's file name with an empty markText, timed at the
            // delegate's currentTimeMillis.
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
internal class TakePhotoAlbumCoroutine(
    private val uri: Uri,
    private val delegate: DraviRiaDelegate,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delegate.takePhotoAlbumCoroutine(uri)
}
