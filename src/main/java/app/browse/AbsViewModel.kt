/*
 * Base ViewModel that runs a loader's load in an IO coroutine. It creates the loader on the first
 * refresh and registers itself as the loader's weakly held listener. Two guards stop overlapping
 * loads: an unfinished job makes refresh return, and the loader's querying flag makes the
 * coroutine exit early. onCleared cancels the job and drops the loader.
 */
package app.browse

import accessibility.PlayItemModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

abstract class AbsViewModel<M : AbsLoadState<D, T>, D : PlayItemModel, T> : ViewModel(),
    ItemUpdateListener<D, T> {

    @Volatile
    private var model: M? = null

    /**
     * 数据异步加载任务
     */
    @Volatile
    private var dataJob: Job? = null

    /**
     * 录音记录的数据状态
     */
    val dataLiveData = MutableLiveData<List<D>>()

    protected open val tag: String = "AbsViewModel"

    protected abstract fun createModel(): M

    override fun onCleared() {
        dataJob?.cancel(null)
        dataJob = null
        model = null
    }

    /**
     * @param filter 泛型
     */
    fun refresh(filter: T) {
        // A null job on the first call gives null here, not false, so refresh goes on; only an
        // unfinished job blocks it.
        if (dataJob?.isCompleted == false) {
            DebugUtil.i(tag, "refresh,dataJob is running")
            return
        }

        if (dataJob?.start() == true) {
            DebugUtil.i(tag, "refresh,dataJob start")
            return
        }
        DebugUtil.i(tag, "refresh...")
        dataJob = viewModelScope.launch(Dispatchers.IO) {
            // The loader is built lazily on the IO thread. The weak reference means the loader
            // does not keep the ViewModel reachable.
            if (model == null) {
                model = createModel()
                model?.also {
                    if (it.viewModel == null) {
                        it.viewModel = WeakReference(this@AbsViewModel)
                    }
                }
            }
            val m = model ?: return@launch
            if (m.querying) {
                return@launch
            } else {
                // querying is set before load runs. BrowseModel.load resets it after delivering
                // items, and until then later refreshes stop here.
                m.querying = true
            }
            m.stateLiveData.postValue(LoadState.QUERYING)
            m.load(filter)
        }
    }
}
