/*
 * Reacts to the adapter's combined load states. The outer function collects loadStateFlow and
 * passes each value to the inner collector. On refresh it scrolls the list to the top, on an
 * append error it shows a toast, and otherwise it forwards the append state to the listener.
 */
package app.search2

import android.util.Log
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.renlano.base.utils.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class SearchLoadStateCollector(private val searchFragment: SearchFragment) : suspend (CoroutineScope) -> Unit {
    class LoadStateEmitter(private val searchFragment: SearchFragment) :
        FlowCollector<CombinedLoadStates> {
        override suspend fun emit(value: CombinedLoadStates) {
            // A loading refresh takes priority, so the append state of that same value is neither
            // toasted nor forwarded.
            if (value.refresh is LoadState.Loading) {
                searchFragment.mBinding.searchResultPanel.resultList.scrollToPosition(0)
            } else {
                val append = value.append
                if (append is LoadState.Error) {
                    ToastManager.showShortToast(searchFragment.activity, append.error.localizedMessage)
                } else {
                    Log.d("SearchFragment", "loadState append state is $append")
                    searchFragment.loadStateListener?.loadState = value.append
                }
            }
        }

    }

    override suspend fun invoke(scope: CoroutineScope) {
        searchFragment.apply {
            // If searchAdapter is null, nothing is collected and invoke returns at once.
            searchAdapter?.loadStateFlow?.collect(LoadStateEmitter(this))
        }
    }
}
