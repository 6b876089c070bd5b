@file:JvmName("RecordDraviRiaKt")

package recordpage

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.mimelia.ConfigKey
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.StartPopViewLoadingCoroutine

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
    PopViewLoadingActivity.resultCallback = doMultiDraviRia
    PopViewLoadingActivity.cancelCallback = doCompleteMultiDraviRia

    activity.lifecycleScope.d(StartPopViewLoadingCoroutine(activity, draviRiaType, result, null))
}
