/*
 * Adapter for a shareable transcript list. Position 0 is a header with play name, creation time
 * and subject, each following position shows the ConvertContentItem at index position − 1, and the
 * last position is a blank footer. Callers set items, header strings, roles and the showRoles and
 * showTimeAnimation flags, then call onRolesExpandChange or onSecondaryExpandChange to rebind
 * every row with them. Content holders are collected in speakerHolders when created, so their
 * animations and text-selection callbacks can be cancelled once the adapter leaves its
 * RecyclerView.
 */
package app.popup

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.CloudHelper
import app.mark.sort.ConvertContentItem
import browse.AnimationUpdateListener
import com.renlano.base.BaseApplication
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.playback.R
import com.renlano.playback.newconvert.view.AnimateSpeakerLayout

/**
 * @describe TxtAdapter
 */
class ConvertContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Grows by one for each created content holder, including ones later recycled, and is emptied
     * only in onDetachedFromRecyclerView.
     */
    val speakerHolders = ArrayList<ConvertContentViewHolder>()

    var showTimeAnimation: Boolean = false
    var showRoles: Boolean = false
    /**
     * When null, onBindViewHolder returns without binding anything, while getItemCount still
     * reports 2.
     */
    var items: List<ConvertContentItem>? = null

    var playName: String = ""
    var createTime: CharSequence = ""
    var subject: String = ""

    /**
     * Shown only in the row at layout position 1.
     */
    var roles: String = ""

    companion object {
        private const val TAG = "ConvertContentItemAdapter"
        private const val HEADER_ITEM = -1
        private const val NORMAL_ITEM = 1
        private const val FOOTER_ITEM = -2
    }

    init {
        CloudHelper.getCircleDrawables()
    }

    /**
     * Runs animator for duration ms (360 by default) on a cubic-bezier curve with control points
     * (0.33, 0) and (0.1, 1), reporting each frame to an AnimationUpdateListener on view.
     */
    private fun startAnimator(animator: ValueAnimator, view: View, duration: Long = 360L) {
        animator.duration = duration
        animator.interpolator = PathInterpolator(0.33f, 0.00f, 0.1f, 1f)
        animator.addUpdateListener(AnimationUpdateListener(view, 13))
        animator.start()
    }

    /**
     * Only one header and one footer exist, so the pool keeps a single spare of each.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val recycledViewPool = recyclerView.getRecycledViewPool()
        recycledViewPool.setMaxRecycledViews(HEADER_ITEM, 1)
        recycledViewPool.setMaxRecycledViews(FOOTER_ITEM, 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items ?: return
        when (holder) {
            is HeaderViewHolder -> {
                holder.playNameView.text = playName
                holder.createTimeView.text = createTime
                holder.subjectView.text = subject
            }

            is ConvertContentViewHolder -> {
                // Position 1 maps to items[0]; the guard logs and skips any position that falls
                // outside the list.
                val dataPos = position - 1
                if (dataPos < 0 || dataPos > data.size - 1) {
                    DebugUtil.e(TAG, "dataPosition is wrong!")
                    return
                }
                val item = data[dataPos]
                holder.item = item
                val roleNameWrapper = this.roles
                holder.contentView.customSelectionActionModeCallback = holder.callback
                // Layout position 1 is the first content row, the only one that carries the roles
                // text.
                if (holder.layoutPosition == 1) {
                    holder.rolesView.text = roleNameWrapper
                }
                holder.startTimeView.contentDescription =
                    TimeUtils.getContentDescriptionForTimeDuration(item.startTime)
                holder.startTimeView.text = item.startTime.durationInMsFormatTimeExclusive()
                holder.contentView.text = item.textContent
                val holderItem = holder.item ?: return
                holder.speakerNameView.text = "${holderItem.roleName}"
                holder.speakerView.setShown(showRoles)
                holder.timeAnimateView.setShown(showTimeAnimation)
                if (holder.layoutPosition == 1) {
                    holder.rolesView.visibility = View.VISIBLE
                    // With roles shown, the height limits are lifted so the full text fits;
                    // otherwise height 0 collapses the view while it stays VISIBLE.
                    if (showRoles) {
                        holder.rolesView.minHeight = 0
                        holder.rolesView.maxHeight = Int.MAX_VALUE
                        holder.rolesView.text = roles
                    } else {
                        holder.rolesView.setHeight(0)
                    }
                } else {
                    holder.rolesView.visibility = View.GONE
                }
                holder.dividerView.let {
                    val layoutParams = it.layoutParams
                    // The divider takes twice the dp24 height when either animated row is shown;
                    // for example, 24 dp at density 3 gives 72 px normally and 144 px expanded.
                    if (showRoles || showTimeAnimation) {
                        layoutParams.height = holder.itemHeight * 2
                    } else {
                        layoutParams.height = holder.itemHeight
                    }
                    it.layoutParams = layoutParams
                }
            }

            else -> {

            }
        }
    }

    /**
     * The speaker (or time) rows are shown or hidden on every bound row.
     */
    fun onRolesExpandChange(show: Boolean) {
        // show is not read; showRoles must be set before calling, since the rebind reads it.
        notifyDataSetChanged()
    }

    /**
     * Same as above for showTimeAnimation; the argument is likewise not read.
     */
    fun onSecondaryExpandChange(show: Boolean) {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Adds one for the header and one for the footer, so null or empty items give 2.
        val itemSize = (items?.size ?: 0) + 1 + 1
        return itemSize
    }

    /**
     * Unknown view types fall back to a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEADER_ITEM -> {
            HeaderViewHolder(parent)
        }

        NORMAL_ITEM -> {
            ConvertContentViewHolder(parent).also {
                speakerHolders.add(it)
            }
        }

        FOOTER_ITEM -> {
            // The footer is a plain full-width View with the dp40 height, leaving blank space
            // after the last row.
            val footer = View(parent.context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        BaseApplication.getAppContext().resources.getDimensionPixelSize(
                            com.renlano.common.R.dimen.dp40
                        )
                    )
            }
            FooterViewHolder(footer)
        }

        else -> {
            HeaderViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int = when {
        position < 1 -> HEADER_ITEM
        // For example, three items give itemCount 5: position 0 is the header, 1 to 3 are content,
        // and 4 is the footer.
        position + 1 == itemCount -> FOOTER_ITEM
        else -> NORMAL_ITEM
    }

    /**
     * Cancels animations and removes selection callbacks on every holder created so far, bound or
     * not, then forgets them all.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        speakerHolders.forEach {
            it.speakerView.cancelAnimations()
            it.timeAnimateView.cancelAnimations()
            it.dividerView.animation?.cancel()
            it.contentView.customSelectionActionModeCallback = null
        }
        speakerHolders.clear()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Each attach switches the text view off and on again, leaving it enabled.
        if (holder is ConvertContentViewHolder) {
            holder.contentView.isEnabled = false
            holder.contentView.isEnabled = true
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Logs both positions at error level before the default recycling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        val layoutPosition = holder.layoutPosition
        DebugUtil.e(
            TAG,
            "onViewRecycled holder $holder holder.absoluteAdapterPosition $absoluteAdapterPosition, holder.layoutPosition $layoutPosition"
        )
        super.onViewRecycled(holder)
    }


    /**
     * Inflated with a null parent, so the layout root's own layout parameters are not applied.
     */
    class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.header_convert_content_share_txt, null)
    ) {
        val playNameView: TextView = itemView.findViewById(R.id.tv_play_name)
        val createTimeView: TextView = itemView.findViewById(R.id.tv_create_time)
        val subjectView: TextView = itemView.findViewById(R.id.tv_subject)
    }

    /**
     * Declared inner so its init can read showRoles. At construction layoutPosition is still -1,
     * so init always hides rolesView and binding decides later.
     */
    inner class ConvertContentViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_share_convert_content_txt, null)
    ) {
        var item: ConvertContentItem? = null
        val startTimeView: TextView = itemView.findViewById(R.id.start_time)
        val contentView: TextView = itemView.findViewById(R.id.item_text_content)
        val speakerView: AnimateSpeakerLayout = itemView.findViewById(R.id.animator_speaker)
        val timeAnimateView: AnimateSpeakerLayout = itemView.findViewById(R.id.animator_time)
        val speakerNameView: TextView = itemView.findViewById(R.id.tv_speaker)
        val dividerView: View = itemView.findViewById(R.id.ll_share_top_divider)
        val rolesView: TextView = itemView.findViewById(R.id.tv_roles)
        /**
         * The dp24 dimension converted to pixels and truncated to an Int.
         */
        val itemHeight =
            parent.context.resources.getDimension(com.renlano.common.R.dimen.dp24).toInt()

        /**
         * Installed as the text view's selection callback on each bind and cleared in
         * onDetachedFromRecyclerView.
         */
        val callback = TextSelectActionCallback()

        init {
            if (showRoles && layoutPosition == 1) {
                rolesView.visibility = View.VISIBLE
            } else {
                rolesView.visibility = View.GONE
            }
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
