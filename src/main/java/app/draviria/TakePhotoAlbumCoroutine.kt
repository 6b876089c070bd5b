package app.draviria

import android.net.Uri

import com.renlano.base.BaseApplication
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.imageload.utils.ImageUtils
import com.renlano.lanvatix.draviria.DraviRiaDelegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DraviRiaDelegate.takePhotoAlbumCoroutine(uri: Uri) {
    val tmp = FileUtils.getAppFile()
    val imageFile = ImageUtils.uri2File(uri, tmp)
    if (imageFile != null) {
        // The mark is built and handed to markCallback on the main thread. When uri2File returns
        // null, no mark is added and a toast is shown instead.
        withContext(Dispatchers.Main) {
            // The image is referenced by tmp's file name with an empty addPath, timed at the
            // delegate's currentTimeMillis.
            val value = MarkMetaData(
                addPath = "",
                imageName = tmp.name,
                currentTimeMillis, imageFile.width, imageFile.height
            )
            markCallback?.addItem(value)
        }
    } else {
        ToastManager.showLongToast(BaseApplication.getAppContext(), com.renlano.lanvatix.R.string.error_picture_mark_content)
    }
}
