/*
 * Adapts the fragment's onClickCancel into a no-argument function for click callbacks.
 */
package browse

class CancelClickHandler(private val fragment: BrowseFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickCancel()
    }
}
