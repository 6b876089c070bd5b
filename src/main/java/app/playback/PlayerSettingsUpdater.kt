/*
 * Refreshes player settings, resets the settings button description and sends message 9 to the
 * player handler; the value passed in is not used.
 */
package app.playback

import com.renlano.common.R

internal class PlayerSettingsUpdater(
    private val fragment: PlaybackFragment
) : (Int?) -> Unit {
    override operator fun invoke(isFloatToastShow: Int?) {
        fragment.refreshPlayerSettings()
        fragment.binding.buttonPanel.settingsButton.contentDescription =
            fragment.getString(R.string.play_setting_title)
        fragment.viewModel?.player?.playHandler?.sendEmptyMessage(9)
    }
}
