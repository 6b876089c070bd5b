/*
 * Decides whether markView, a line under the mark list, is shown by comparing the last item's
 * bottom edge with the divider's window Y. Both the scroll listener and outside callers go through
 * updateVisibility. The listener is registered once, at construction, on whatever listView is
 * passed then. The three view fields can be replaced later, but while any of them is null,
 * updateVisibility does nothing.
 */
package app.lanvatix

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil
import com.renlano.lanvatix.R

/**
 * 处理markListView中最后一个item的bottomLine的显隐
 * 1、如果listView没有滚动到最后一个item时，bottomLine显示
 * 2、最后一个item可见时，根据最后一个item与分割线的位置关系决定bottomLine的显隐
 */
class MarkListBottomLineHelper(var markView: View?, var dividerView: View?, var listView: RecyclerView?) {

    var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Reused by both getLocationInWindow calls. The second call overwrites it, so lastItemY must
     * be taken before the divider is read.
     */
    private val locationBuffer = IntArray(2)

    init {
        if (listView != null) {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateVisibility("onScrolled")
                }
            }
        }
        scrollListener?.let { listView?.addOnScrollListener(it) }
    }

    fun updateVisibility(from:String) {
        val markView = markView ?: return
        val dividerView = dividerView ?: return
        val listView = listView ?: return
        //listView不可见时，隐藏markView
        if (listView.visibility != View.VISIBLE) {
            DebugUtil.d(TAG, "markView not visible,from $from")
            markView.visibility = View.INVISIBLE
            return
        }

        val adapter = listView.adapter
        val totalCount = adapter?.itemCount ?: 0
        // Requires a LinearLayoutManager, or the cast throws. A result of -1 (nothing laid out)
        // skips the early show below and falls through to the holder lookup.
        val lastVisiblePos =
            (listView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        //最后一个item没有展示出来时，需要显示BottomLine，直接显示出来，然后退出
        if (lastVisiblePos != -1 && lastVisiblePos != totalCount - 1) {
            DebugUtil.d(TAG, "lastVisiblePos =$lastVisiblePos， totalCount=$totalCount" + ",from $from")
            markView.visibility = View.VISIBLE
            return
        }

        //需要判别列表底部和分割线的位置关系
        //如果最后一个item的底部没有超过分割线，就隐藏BottomLine
        //否则就显示BottomLine
        val viewHolder = listView.findViewHolderForLayoutPosition(totalCount - 1) ?: return
        val lastItemView = viewHolder.itemView
        lastItemView.getLocationInWindow(locationBuffer)
        // Uses the item's window top plus the fixed item-height dimension, not its measured
        // height. Example: a top of 1500 plus a height of 120 gives 1620, which is past a divider
        // at 1600, so the line is shown.
        val lastItemY = locationBuffer[1] + markView.resources.getDimensionPixelOffset(R.dimen.mark_item_height)
        //获取markListView分割线的Y坐标
        dividerView.getLocationInWindow(locationBuffer)
        val dividerViewY = locationBuffer[1]

        markView.visibility = if (lastItemY > dividerViewY) View.VISIBLE else View.INVISIBLE
        DebugUtil.i(TAG, "handleBottomLineVisible lastItemY=$lastItemY, dividerY=$dividerViewY" + ",from $from")
    }

    companion object {
        private const val TAG = "MarkListBottomLineHelper"
    }

}
