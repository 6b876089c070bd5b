/*
 * Feeds a RecyclerView of recordings laid out as one spacer header, then zero or more registered
 * list headers, then the record rows, then one footer. getItemCount, getItemViewType,
 * onBindViewHolder and getRealPosInViewType all rely on that same offset, so a record at list
 * index i sits at adapter position i + headerViews.size + 1. List headers are plain views kept in
 * headerViews by type, and onBindViewHolder moves each one into a FrameLayout holder.
 * animateHeaderOut fades and collapses a header's container, and onAttachedToRecyclerView installs
 * the item animator.
 */
package accessibility

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import browse.AnimationUpdateListener
import browse.ResetHeightAnimatorListener
import browsefile.binding.ItemRecordBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.IRecyclerAdapterData
import com.renlano.browsefile.R
import com.renlano.common.transition.RemoveItemAnimator

class BrowseAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val callback: BrowseCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), IRecyclerAdapterData {
    /**
     * Set in onAttachedToRecyclerView and null until the adapter is attached.
     */
    var recyclerView: RecyclerView? = null
    /**
     * A null list counts as zero records in getRealItemCount.
     */
    var recordItems: ArrayList<RecordItem>? = null
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Spacer at position 0, zero height and invisible until setHeaderHeight sizes it; every
     * HeaderViewHolder wraps this same instance.
     */
    private var headerView: View = View(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        visibility = View.INVISIBLE
    }
    /**
     * Invisible footer at the last position, reserving R.dimen.recorder_height of space below the
     * last record.
     */
    var footerView: View = View(context).apply {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.recorder_height).toInt()
        )
        visibility = View.INVISIBLE
    }

    /**
     * List headers keyed by view type (TYPE_HEADER_QUESTION or TYPE_HEADER_CLOUD); its size is the
     * offset between adapter positions and record indexes.
     */
    internal val headerViews: HashMap<Int, View> = HashMap()

    companion object {
        private const val TAG = "BrowseAdapter"
        // Negative values are the non-record types; onCreateViewHolder throws for any type not
        // listed here.
        private const val TYPE_RECORD_ITEM = 1
        private const val TYPE_HEADER_CLOUD = -1
        private const val TYPE_FOOTER = -2
        private const val TYPE_HEADER = -3
        private const val TYPE_HEADER_QUESTION = -4
    }

    /**
     * Registers, replaces or removes the list header for a type. A null header removes an existing
     * one with a full refresh, and passing the header already stored does nothing.
     */
    fun setHeader(type: Int, header: View?) {
        val isSameHeader = header == headerViews[type]
        DebugUtil.i(TAG, "setHeader,type=$type,header=$header,equals:$isSameHeader")
        val lastHeader = headerViews[type]
        if (header == null || lastHeader == header) {
            if (header == null && lastHeader != null) {
                headerViews.remove(type)
                notifyDataSetChanged()
            }
            return
        }
        headerViews[type] = header
        // Position 1 is the first slot after the spacer, so a new header is announced there
        // whatever its type.
        if (lastHeader == null) {
            notifyItemInserted(1)
        } else {
            notifyItemChanged(1)
        }
    }

    /**
     * Resizes the spacer at position 0; reassigning layoutParams makes the view request a new
     * layout.
     */
    fun setHeaderHeight(height: Int) {
        val layoutParams = headerView.layoutParams
        layoutParams.height = height
        headerView.layoutParams = layoutParams
    }

    fun getHeader(headType: Int): View? {
        return headerViews[headType]
    }

    fun hasRealItems(): Boolean {
        return recordItems?.isNotEmpty() ?: false
    }

    /**
     * Fades out and collapses the header registered for the given type.
     */
    fun animateHeaderOut(viewPos: Int, callback: () -> Unit) {
        // Nothing to animate when no list header is registered.
        if (headerViews.size <= 0) {
            DebugUtil.e(TAG, "ignoreHeaderAnimation mSingHeader not child")
            return
        }
        // viewPos is used as the header type key into headerViews, not as an adapter position.
        val headerView = headerViews[viewPos]
        if (headerView == null) {
            DebugUtil.e(TAG, "header view not in map, return ")
            return
        }
        // Runs callback through ClearListAnimatorListener once the height animation ends.
        val singListener = ClearListAnimatorListener(this, callback)

        // The header's parent is the holder's FrameLayout, and that container is what collapses,
        // so a header with no parent stops here.
        val parent = headerView.parent
        val parentView = parent as? View
        val headHeight = headerView.height
        DebugUtil.i(TAG, "ignoreHeaderAnimation  height = $headHeight")
        if (parentView == null) {
            DebugUtil.i("ItemAnimationUtil", "transAlphaTopHeaderAnimator inputView empty, return ")
            return
        }
        val animatorSet = AnimatorSet()
        val headAnimator =
            ObjectAnimator.ofInt(parentView, "view", headHeight, 1)
        val mSingHeaderContent = parentView.findViewById<TextView>(R.id.content)
        val mSingHeaderAction = parentView.findViewById<TextView>(com.support.control.R.id.action)
        val mSingHeaderIgnore = parentView.findViewById<TextView>(com.google.android.material.R.id.ignore)
        val mSingHeaderIcon = parentView.findViewById<ImageView>(androidx.core.R.id.icon)
        val contentAnimator =
            ObjectAnimator.ofFloat(mSingHeaderContent, "alpha", 1.0f, 0.0f)
        val actionAnimator =
            ObjectAnimator.ofFloat(mSingHeaderAction, "alpha", 1.0f, 0.0f)
        val mIgnoreAnimator =
            ObjectAnimator
                .ofFloat(mSingHeaderIgnore, "alpha", 1.0f, 0.0f)
        // The icon is optional; its fade joins the set only when the container has one.
        val iconAnimator = mSingHeaderIcon?.run {
            ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).apply {
                duration = 183L
            }
        }
        // The 183 ms fades finish well before the 400 ms collapse, so the content is gone while
        // the row is still shrinking.
        headAnimator.duration = 400L
        contentAnimator.duration = 183L
        actionAnimator.duration = 183L
        mIgnoreAnimator.duration = 183L
        if (iconAnimator == null) {
            animatorSet.playTogether(headAnimator, contentAnimator, actionAnimator, mIgnoreAnimator)
        } else {
            animatorSet.playTogether(
                headAnimator,
                contentAnimator,
                actionAnimator,
                mIgnoreAnimator,
                iconAnimator
            )
        }
        // Only the height animator carries the update and end listeners, so the callback fires
        // when the collapse ends, not when the fades do.
        headAnimator.addUpdateListener(AnimationUpdateListener(parentView, 0))
        headAnimator.addListener(ResetHeightAnimatorListener(parentView, singListener))
        animatorSet.start()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Adds appear at once, while removals, moves and changes animate.
        val removeItemAnimator = RemoveItemAnimator()
        removeItemAnimator.addDuration = 0
        removeItemAnimator.removeDuration = 233L
        removeItemAnimator.changeDuration = 383L
        removeItemAnimator.moveDuration = 383L
        recyclerView.itemAnimator = removeItemAnimator
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's context must be an Activity or this cast throws; its task id is stored on
        // each record as status, which RecordItem uses as the key into its selection map.
        val taskId = (holder.itemView.context as Activity).taskId
        when (getItemViewType(position)) {
            TYPE_RECORD_ITEM -> {
                // Example: with one list header, position 2 maps to record index 2 - 1 - 1 = 0.
                val itemViewModel = recordItems?.get(position - headerViews.size - 1)
                if (itemViewModel != null) {
                    itemViewModel.status = taskId
                    val browseViewHolder =
                        holder as? ItemBrowseViewHolder
                    browseViewHolder?.bindItemData(itemViewModel, lifecycleOwner)
                }
            }
            TYPE_HEADER_QUESTION -> {
                val header = headerViews[TYPE_HEADER_QUESTION]
                // A View can have only one parent, so the stored header is detached from any
                // earlier holder before it is added to this one.
                if (header?.parent != null) {
                    (header.parent as? ViewGroup)?.removeView(header)
                }
                val view = holder.itemView
                if (view is FrameLayout && header != null) {
                    view.removeAllViews()
                    view.addView(header)
                }
            }
            TYPE_HEADER_CLOUD -> {
                val header = headerViews[TYPE_HEADER_CLOUD]
                if (header?.parent != null) {
                    (header.parent as? ViewGroup)?.removeView(header)
                }
                val view = holder.itemView
                if (view is FrameLayout && header != null) {
                    view.removeAllViews()
                    view.addView(header)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_RECORD_ITEM -> {
                val binding: ViewDataBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.item_browse, parent, false)
                ItemBrowseViewHolder(binding as ItemRecordBinding, callback).apply {
                    adapterData = this@BrowseAdapter
                }
            }

            TYPE_HEADER_CLOUD -> {
                DebugUtil.i(TAG, "onCreateViewHolder: typeHeader $headerViews")
                // List header holders start as empty MATCH_PARENT by WRAP_CONTENT containers; the
                // header view itself is attached in onBindViewHolder.
                CloudHeaderViewHolder(
                    FrameLayout(context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                )
            }

            TYPE_HEADER_QUESTION -> {
                DebugUtil.i(TAG, "onCreateViewHolder: typeHeader $headerViews")
                QuestionHeaderViewHolder(
                    FrameLayout(context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                )
            }

            TYPE_HEADER -> {
                // Spacer and footer holders wrap the same single view each time they are created.
                HeaderViewHolder(headerView)
            }

            TYPE_FOOTER -> {
                FooterViewHolder(footerView)
            }

            else -> {
                throw IllegalStateException("Wrong item view type=$viewType")
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ItemBrowseViewHolder) {
            holder.onViewRecycled()
            super.onViewRecycled(holder)
        }
    }

    override fun getItemCount(): Int {
        val realItemCount = getRealItemCount()
        // Records plus list headers plus the spacer and footer; for example 3 records and 1 header
        // give 3 + 1 + 2 = 6.
        return realItemCount + headerViews.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // Order of checks matters: spacer and footer first, then header slots 1 to
        // headerViews.size, then records.
        return if (position == 0) {
            TYPE_HEADER
        } else if (position == itemCount - 1) {
            TYPE_FOOTER
        } else if (headerViews.isNotEmpty() && position < 1 + headerViews.size) {
            // The question header, when present, always takes position 1, and every other header
            // slot is the cloud header; with both registered, position 1 is question and 2 is
            // cloud.
            if (getHeader(TYPE_HEADER_QUESTION) != null && position == 1) {
                DebugUtil.i(
                    TAG,
                    "getItemViewType postion $position, HEAD QUESTION"
                )
                TYPE_HEADER_QUESTION
            } else if (getHeader(TYPE_HEADER_CLOUD) != null) {
                DebugUtil.i(
                    TAG,
                    "getItemViewType postion $position, HEAD CLOUD"
                )
                TYPE_HEADER_CLOUD
            } else {
                throw IllegalStateException("Wrong position")
            }
        } else {
            val itemViewModel = recordItems?.get(position - headerViews.size - 1)
            // A null list makes this throw rather than return a type.
            itemViewModel?.run { TYPE_RECORD_ITEM }
                ?: throw IllegalStateException("Wrong position")
        }
    }

    override fun getRealItemCount(): Int {
        return recordItems?.size ?: 0
    }

    internal class FooterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    internal class HeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    internal class QuestionHeaderViewHolder(headerView: FrameLayout?) :
        RecyclerView.ViewHolder(headerView!!)

    internal class CloudHeaderViewHolder(headerView: FrameLayout?) :
        RecyclerView.ViewHolder(headerView!!)

    /**
     * Maps an adapter position to an index within its own kind. Example with 2 list headers and 5
     * records (itemCount 9): position 4 gives record 1, position 2 gives header index 1, positions
     * 0 and 8 give 0, and negative input is returned unchanged.
     */
    override fun getRealPosInViewType(pos: Int): Int {
        if (pos < 0) return pos
        //header or footer
        return if (pos == 0 || pos == itemCount - 1) 0
        //data item start from 0
        else if (pos >= 1 + headerViews.size) pos - headerViews.size - 1
        //list headers
        else pos - 1
    }
}
