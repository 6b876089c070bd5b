/*
 * On restore, asks the manager's export helper, if one exists, to show its export dialog with this
 * class's view field.
 */
package app.convert.callbacks

import android.view.View
import com.renlano.common.flexible.FollowRestoreCallBack
import com.renlano.playback.newconvert.convert.ConvertManagerImpl

class ConvertRestoreCallback(private val convertManagerImpl: ConvertManagerImpl): FollowRestoreCallBack {

    private val view: View? = null

    override fun restoreCallBack() {
        convertManagerImpl.exportHelper?.showExportDialog(view)
    }
}
