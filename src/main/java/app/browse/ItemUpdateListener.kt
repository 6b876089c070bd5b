/*
 * Receives a loaded item list and update type from a load state.
 */
package app.browse

import accessibility.PlayItemModel

interface ItemUpdateListener<D : PlayItemModel, T> {
    fun updateSelectData(modelItem : AbsLoadState<D, T>, dataList: List<D>?, updateType : T)
}
