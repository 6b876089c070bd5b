/*
 * Base for loaders that fetch items for a filter, publish a UI state, and hand results back to a
 * weakly held listener.
 */
package app.browse

import accessibility.PlayItemModel
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference

abstract class AbsLoadState<D : PlayItemModel, T> {

    var viewModel: WeakReference<ItemUpdateListener<D, T>>? = null

    /**
     * UI 界面状态
     */
    val stateLiveData = MutableLiveData<LoadState>()

    var querying: Boolean = false

    /**
     * 加载数据
     *
     * @param filter 泛型
     */
    abstract fun load(filter: T)
}
