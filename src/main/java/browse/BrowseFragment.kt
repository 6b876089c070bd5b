package browse

import accessibility.BrowseAdapter
import accessibility.RecordItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse.BrowseViewModel
import app.browsefile.drag.RecordFileDragHelper
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.jvm.internal.FunctionAdapter

class BrowseFragment {
    /**
     * Waits, then starts the drag on the main thread only if this coroutine was not cancelled
     * during the delay.
     */
    suspend fun delayedStartDrag(delayTime: Long, vibrate: Boolean) {
        delay(delayTime)
        // A missing Job counts as active, so only an explicit cancellation skips the drag.
        if (currentCoroutineContext()[Job]?.isActive != false) {
            // The drag setup touches views, so it has to run on Main.
            withContext(Dispatchers.Main) {
                startDragCoroutine(vibrate)
            }
        }
    }

    lateinit var mAdapter: BrowseAdapter
    lateinit var mBrowseViewModel: BrowseViewModel
    private var dragDelegate: DragSession? = null
    /**
     * The view is held weakly; if it has been collected, the drag is abandoned below.
     */
    private var dragView: WeakReference<View?>? = null
    private fun startDragCoroutine(vibrate: Boolean) {
        val dragDelegate = dragDelegate ?: return
        val imgView = dragView?.get()
        // Passed to the drag listener; it reloads the list only when the drop reports that data
        // should be loaded.
        val callback: (Boolean) -> Unit = { loadData ->
            if (loadData) {
                mBrowseViewModel.checkPermissionAndLoad()
            }
        }
        DebugUtil.i(
            "RecordItemDragDelegate",
            "tryStartDrag " + RecordItem.pauseLiveDataMap[dragDelegate.itemId]?.value
        )
        // Dragging needs edit mode explicitly on; a missing or false value stops here.
        if (RecordItem.editModeLiveDataMap[dragDelegate.itemId]?.value != true) {
            DebugUtil.w("RecordItemDragDelegate", "tryStartDrag return not editMode")
            return
        }
        val context = dragDelegate.context ?: return
        if (imgView == null) {
            return
        }
        // Takes a list snapshot of the selection; a missing selection entry aborts the drag.
        val list = RecordItem.selectedRecordsLiveDataMap[dragDelegate.itemId]?.value
            ?.elements()?.let { Collections.list(it) } ?: return
        // only a non-empty selection of at most 99 records may be dragged
        val canDrag = when {
            list.isEmpty() -> {
                DebugUtil.d("RecordFileDragHelper", "checkCanDragAndDrop false list is null or empty")
                false
            }

            list.size > 99 -> {
                DebugUtil.d("RecordFileDragHelper", "checkCanDragAndDrop false list over max count")
                // The 99 appears twice: once to pick the plural form and once as the number shown
                // in the text.
                ToastManager.showShortToast(
                    context,
                    context.resources.getQuantityString(
                        com.renlano.common.R.plurals.tip_file_drag_max_count,
                        99,
                        99
                    )
                )
                false
            }

            else -> true
        }
        if (canDrag) {
            val onDragPrepared = DragPreparedCallback(vibrate, context, dragDelegate, imgView)
            DebugUtil.d("RecordFileDragHelper", "startDragAndDrop size=${list.size}")
            val activity = context as? AppCompatActivity
            // The drag is prepared on IO and only when the context is an AppCompatActivity; the
            // drag listener is set either way.
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                RecordFileDragHelper.startDragAndDrop(list, imgView, onDragPrepared)
            }
            imgView.setOnDragListener(RecordDragListener(dragDelegate, list, callback))
        }
    }

    suspend fun onResumeReloadOne() {
        refreshData()
    }

    suspend fun onResumeReloadTwo() {
        refreshData()
    }

    fun refreshData() {
    }

    companion object {
        fun onRecordItemClick(
            fragment: BrowseFragment,
            position: Int,
            originList: List<RecordItem>,
            lm: LinearLayoutManager
        ) {

        }


    }

    private class LiveDataObserverWrapper(
        private val function: (Any?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {
        override val functionDelegate: Function<*>
            get() = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

    }
    /**
     * Uses the activity's store, so the view model is shared with the activity; requireActivity
     * throws if the fragment is detached.
     */
    private class ActivityViewModelStoreSupplier(
        private val fragment: Fragment
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }

    }
    private class ActivityViewModelFactorySupplier(
        private val fragment: Fragment
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }

    }
}
