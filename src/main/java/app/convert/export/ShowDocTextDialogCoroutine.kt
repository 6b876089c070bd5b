/*
 * Runs the document export without any image check. It uses the old way when the package is
 * installed and handles the convert action, and exportWithActivity otherwise.
 */
package app.convert.export

import androidx.appcompat.app.AppCompatActivity
import com.renlano.base.utils.AppUtil

internal class ShowDocTextDialogCoroutine(val helper: ExportHelper, val activity: AppCompatActivity) {


    suspend fun invokeSuspend() {
        if (AppUtil.isAppInstalled("cn.wps.moffice_eng") && AppUtil.isActionSupport("cn.wps.moffice_eng", "com.oppo.voice.action.convertwps")) {
            helper.exportDocByOldWay(activity)
        } else {
            exportWithActivity(helper,activity)
        }
    }
}
