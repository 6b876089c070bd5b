/*
 * Callback that writes each received string into the fragment's date text view.
 */
package app.playback.sharetxt

class DateTextUpdater(private val fragment: ShareWithTxtFragment) :
    Function1<String, Unit> {
    override fun invoke(content: String) {
        fragment.binding.tvDate.text = content
    }
}
