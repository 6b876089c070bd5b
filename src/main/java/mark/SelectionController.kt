/*
 * Declares a selection list with per-position check state. @UnsafeVariance lets T stay covariant
 * while it still appears as an input parameter.
 */
package mark

interface SelectionController<out T : Any, SelectedItem> {

    fun addAll(appendItems: ArrayList<@UnsafeVariance T>): Int

    fun addItem(item: @UnsafeVariance T)

    val items: List<SelectedItem>

    fun removeAt(position: Int)

    val duration: Long

    val startTime: Long

    val checkedCount: Int

    val checkedPositions: List<Int>

    fun setAllChecked(isAllChecked: Boolean)

    fun clearSelection()

    fun setItemChecked(isChecked: Boolean, playingPosition: Int)

    fun setPositionChecked(position: Int, isChecked: Boolean)
}
