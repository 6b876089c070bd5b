/*
 * When invoked as a tip callback, removes the fragment's taskId entry from RecordItem's
 * durationMap.
 */
package browse

import accessibility.RecordItem

class ClearTipStateAction(private val fragment: BrowseFragment) : () -> Unit {
    override fun invoke() {
        RecordItem.durationMap.remove(fragment.taskId)
    }
}
