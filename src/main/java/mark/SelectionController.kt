package mark

interface SelectionController<out T : Any, SelectedItem> {

    fun addAll(appendItems: ArrayList<@UnsafeVariance T>): Int

    fun addItem(item: @UnsafeVariance T)

    fun getItems(): List<SelectedItem>

    fun removeAt(position: Int)

    fun getDuration(): Long

    fun getStartTime(): Long

    fun getCheckedCount(): Int

    fun getCheckedPositions(): List<Int>

    fun setAllChecked(isAllChecked: Boolean)

    fun clearSelection()

    fun setItemChecked(isChecked: Boolean, playingPosition: Int)

    fun setPositionChecked(position: Int, isChecked: Boolean)
}
