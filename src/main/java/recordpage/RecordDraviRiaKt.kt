@file:JvmName("RecordDraviRiaKt")

package recordpage

import androidx.appcompat.app.AppCompatActivity
import app.mimelia.ConfigKey
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.common.databean.MarkMetaData
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.startPopViewLoadingCoroutine

@ConfigKey("startPopViewLoadingActivity")
fun <T, R : PhotoViewerData> startPopViewLoadingActivity(
    activity: AppCompatActivity,
    result: ArrayList<R>,
    doMultiDraviRia: (ArrayList<T>) -> Int,
    doCompleteMultiDraviRia: () -> Unit,
    draviRiaType: Int
) {
    // Callbacks live in static fields on PopViewLoadingActivity, so they are set before the
    // loading coroutine starts, and a later call replaces those of an earlier one.
    // The delegate hands its own mark type in; the loading page gives back picture marks.
    @Suppress("UNCHECKED_CAST")
    PopViewLoadingActivity.resultCallback = doMultiDraviRia as (ArrayList<MarkMetaData>?) -> Int
    PopViewLoadingActivity.cancelCallback = doCompleteMultiDraviRia

    @Suppress("UNCHECKED_CAST")
    startPopViewLoadingCoroutine(activity, draviRiaType, result as ArrayList<PopPicture>)
}
