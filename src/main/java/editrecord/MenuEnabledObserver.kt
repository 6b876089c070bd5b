/*
 * Sets the save menu item's enabled state from each value, if the item exists.
 */
package editrecord

class MenuEnabledObserver(private val fragment: EditRecordFragment) : Function1<Boolean, Unit> {
    override fun invoke(enable: Boolean) {
        fragment.saveMenuItem?.run {
            isEnabled = enable
        }
    }
}
