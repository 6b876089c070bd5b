/*
 * Wraps a fixed view as a function that returns it on every call, used as a tip anchor.
 */
package browse

import android.view.View

class AnchorViewProvider(private val anchorView: View) : () -> View? {
    override fun invoke(): View = anchorView
}
