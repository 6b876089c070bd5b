/*
 * When the MarkAction check passes, it asks StitchManager for "newDraviRiaDelegate" on
 * "MarkAction" with the owner, orientation flag and controller; otherwise it returns null. The
 * check runs once, on first use.
 */
package mark

import stitch.StitchManager

object MarkDelegateFactory {

    private val markEnabled by lazy(MarkActionEnabled)

    fun <T : Any, SelectedItem> createDraviRiaDelegate(
        ownerProvider: MarkOwner,
        isLandActivity: Boolean,
        selectionController: SelectionController<T, SelectedItem>?
    ): MarkDelegate<T>? {
        return if (markEnabled) {
            StitchManager.execute<MarkDelegate<T>>(
                "MarkAction", "newDraviRiaDelegate",
                ownerProvider, isLandActivity, selectionController
            )
        } else {
            null
        }
    }
}
