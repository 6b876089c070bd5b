/*
 * Callback that writes each received string into the fragment's info text view.
 */
package app.playback.sharetxt

class InfoTextUpdater(private val fragment: ShareWithTxtFragment) :
    Function1<String, Unit> {
    override fun invoke(content: String) {
        fragment.binding.tvInfo.text = content
    }
}
