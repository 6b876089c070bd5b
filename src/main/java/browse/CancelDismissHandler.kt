/*
 * Adapts the fragment's onClickCancel into a no-argument function run on dismissal.
 */
package browse

class CancelDismissHandler(private val fragment: BrowseFragment) : () -> Unit {
    override fun invoke() {
        fragment.onClickCancel()
    }
}
