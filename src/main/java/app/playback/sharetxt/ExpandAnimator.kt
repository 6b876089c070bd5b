/*
 * Stores the roles-expand flag on the adapter, then notifies it; skipped when there is no adapter.
 */
package app.playback.sharetxt

class ExpandAnimator(private val fragment: ShareWithTxtFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(b: Boolean) {
        fragment.adapter?.let { adapter ->
            adapter.showRoles = b
            adapter.onRolesExpandChange(b)
        }
    }
}
