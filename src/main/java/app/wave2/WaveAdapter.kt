/*
 * Feeds an effectively endless row of wave item views to a RecyclerView. The delegate builds and
 * prepares each view, and the adapter sizes it by view type. The adapter also flags a view when a
 * MarkDataBean in markDataList maps to its position. Each bind ends with postInvalidate, so the
 * view redraws with its new index and mark flag.
 */
package app.wave2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.math.ceil

class WaveAdapter(private val delegate: IWaveItemViewDelegate) :
    RecyclerView.Adapter<WaveViewHolder>() {
    val markDataList: ArrayList<MarkDataBean> = ArrayList()
    val dataList: ArrayList<Int> = ArrayList()

    override fun onBindViewHolder(holder: WaveViewHolder, position: Int) {
        delegate.bindItemView(holder.waveItemView)
        holder.waveItemView.setCurViewIndex(position)
        if (markDataList.isNotEmpty()) {
            for (markDataBean in markDataList) {
                // A mark maps to item ceil(correctTime / 70), so each item covers 70 units: 140
                // gives item 2 and 141 gives item 3. Non-matching beans set the flag false before
                // the loop moves on. The flag therefore ends true only if some mark matches,
                // because the loop breaks there.
                val markIndex = ceil(markDataBean.correctTime / 70f).toInt()
                if (markIndex == position) {
                    holder.waveItemView.setCurHasMark(true)
                    break
                }
                holder.waveItemView.setCurHasMark(false)
            }
        } else {
            holder.waveItemView.setCurHasMark(false)
        }
        holder.waveItemView.postInvalidate()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaveViewHolder {
        // The first and last items take the delegate's width. All others are px6 wide, and every
        // item fills the parent's height.
        val width = when (viewType) {
            0 -> delegate.itemWidth

            2 -> delegate.itemWidth

            else -> WaveUtils.getPx6(parent.context).toInt()
        }
        val itemView = delegate.createItemView(parent)
        itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

        return WaveViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // With Int.MAX_VALUE items the list is practically unbounded, and its last position is
        // Int.MAX_VALUE - 1.
        return Int.MAX_VALUE
    }

    // View types: 0 for the first item, 2 for the last item, 1 for everything in between.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }

            Int.MAX_VALUE -1 -> {
                2
            }

            else -> {
                1
            }
        }
    }
}
