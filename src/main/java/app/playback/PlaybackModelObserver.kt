/*
 * Reacts to each new StartPlayModel for the playback fragment. A null model cancels the view
 * model's callbacks. A model whose media id equals the view model's is only logged, so repeated
 * emissions don't set up the player again. Any other model updates the view model and then
 * refreshes the record through the fragment.
 */
package app.playback

import app.stitch.SummaryBridge
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.db.MediaDBUtils
import oplus.multimedia.soundrecorder.playback.mute.MuteDataManager

class PlaybackModelObserver(private val fragment: PlaybackFragment) : (StartPlayModel?) -> Unit {

    override fun invoke(data: StartPlayModel?) {
        if (data == null) {
            DebugUtil.i("PlaybackActivity", "play data to be null")
            fragment.run {
                viewModel?.cancelCallbacks()
            }
        } else if (fragment.run { viewModel?.mediaId == data.mediaId }) {
            DebugUtil.i("PlaybackActivity", "play data id not change,id=${data.mediaId}")
        } else {
            DebugUtil.i("PlaybackActivity", "play record data changed to $data")
            fragment.run {
                viewModel?.run {
                    // Player setup runs only for the first model. Later models only update
                    // isNeedAutoPlay and refresh the record.
                    if (startPlayModel == null) {
                        startPlayModel = data
                        mediaId = startPlayModel?.mediaId ?: 0L
                        isLocalFile = startPlayModel?.isFromOtherApp ?: false
                        searchText = startPlayModel?.browseSearchWord ?: ""
                        // With a zero or negative id the model is stored but the summary callback,
                        // player setup and mute loading are skipped.
                        if (mediaId > 0) {
                            if (mediaId != -1L) {
                                SummaryBridge.registerCallback(mediaId, summaryCallback)
                            }
                            // Timestamp and seek position are set before the uri, falling back to
                            // 0 when the model gives none.
                            player.setTimestamp(startPlayModel?.duration ?: 0)
                            player.postSeekTime(startPlayModel?.seekToMill ?: 0)
                            player.setPlayUri(MediaDBUtils.genUri(mediaId), false)
                            getMuteDataManager()?.loadMuteData(mediaId)
                        }
                    }
                    // Applied for every changed model, unlike the first-model setup above.
                    isNeedAutoPlay = data.autoPlay
                }
            }
            fragment.refreshRecord()
        }
    }
}
