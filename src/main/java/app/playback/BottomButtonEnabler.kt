/*
 * Enables or disables the fragment's export and delete buttons together from one boolean value.
 */
package app.playback

internal class BottomButtonEnabler(
    private val fragment: PlaybackFragment
) : (Boolean) -> Unit {
    override operator fun invoke(isEnable: Boolean) {
        val f = fragment
        f.bottomButtonBinding.exportButton.setEnabled(isEnable)
        f.bottomButtonBinding.deleteButton.setEnabled(isEnable)
    }
}
