/*
 * Picks the document export path. When the package is installed and supports the convert action,
 * content with images first gets a confirmation dialog on the main thread, and other content takes
 * the old export directly. Without that package, exportWithActivity is used.
 */
package app.convert.export

import androidx.appcompat.app.AppCompatActivity
import com.renlano.base.utils.AppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareToDocCoroutine(val helper: ExportHelper, val activity: AppCompatActivity) {


    suspend fun invokeSuspend() {
        if (AppUtil.isAppInstalled("cn.wps.moffice_eng") && AppUtil.isActionSupport("cn.wps.moffice_eng", "com.oppo.voice.action.convertwps")) {
            if (helper.hasImageItems()) {
                withContext(Dispatchers.Main) {
                    CheckDocTextDialogCoroutine(helper, activity).invokeSuspend()
                }
            } else {
                helper.exportDocByOldWay(activity)
            }
        } else {
            exportWithActivity(helper, activity)
        }
    }

}
