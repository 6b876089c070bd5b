/*
 * Handles the result of deleting a record from the playback screen. On success it broadcasts the
 * record change, clears the browse view model's play data, logs a delete-success event and
 * vibrates; on failure it does nothing. It also supplies a fixed request code for the delete.
 */
package app.playback

import androidx.fragment.app.FragmentActivity
import app.bridge.BrowseFileGateway
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.fileoperator.delete.OnFileDeleteListener
import com.renlano.common.utils.VibrateUtils

class FileDeleteCallback(private val fragment: PlaybackFragment, private val activity: FragmentActivity) : OnFileDeleteListener {
    override fun onDeleteFileResult(isSuccess: Boolean) {
        if (isSuccess) {
            fragment.run {
                sendRecordChangedBroadcast()
                BrowseFileGateway.clearViewModelPlayData(browseViewModel)
                BuryingPoint.addPlayMoreDeleteSuccess()
                VibrateUtils.vibrate(this@FileDeleteCallback.activity)
            }
        }
    }

    override fun provideDeleteRequestCode(): Int {
        return 212
    }
}
