/*
 * Shows a grid of pictures and tracks each cell's selection state, so that no two pictures whose
 * record times are under a second apart can both be selected. updateDataAndSelection fills three
 * lists that stay aligned by index: the pictures, one image request per picture, and one state
 * code per picture. Taps reach OnItemClickListener, and the host answers by calling
 * updateSelection, which rewrites the tapped cell's state and its neighbours' states and then
 * rebinds every cell. onBindViewHolder turns each state code into the cell's opacity, checkbox,
 * content description and click handling.
 */
package com.renlano.record.draviria.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.BaseApplication
import com.renlano.common.R
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.draviria.PopPicture
import app.databinding.PictureItemBinding
import app.ellatia.EllaTiaClickListener
import kotlin.math.abs

class PictureAdapter : RecyclerView.Adapter<PictureAdapter.PictureViewHolder>() {

    val mPopPictures = ArrayList<PopPicture>()
    private val imageData = ArrayList<ImageLoadData>()
    private val selectionStates = ArrayList<Int>()
    var listener: OnItemClickListener? = null

    /**
     * Evicts the memory-cache entries keyed by the ImageLoadData objects built in
     * updateDataAndSelection; the activity calls this from onDestroy.
     */
    fun clearImageCache() {
        for (data in imageData) {
            ImageLoaderUtils.clearMemoryCacheByKey(data)
        }
    }

    fun updateDataAndSelection(popPictures: ArrayList<PopPicture>, initSelectedStates: Set<Int>) {
        mPopPictures.apply {
            clear()
            addAll(popPictures)
        }
        // Indices found in initSelectedStates start as UNSELECTABLE and all others as UNSELECTED,
        // so an empty set leaves every cell tappable.
        selectionStates.apply {
            clear()
            mPopPictures.forEachIndexed { index, _ ->
                add(
                    if (initSelectedStates.contains(index)) UNSELECTABLE
                    else UNSELECTED
                )
            }
        }
        imageData.apply {
            clear()
            mPopPictures.forEach {
                // Each image is requested at ITEM_SIZE_PX square, the same size the grid cell is
                // laid out for.
                add(
                    ImageLoadData(
                        it.data,
                        PictureSelectActivity.ITEM_SIZE_PX,
                        PictureSelectActivity.ITEM_SIZE_PX
                    )
                )
            }
        }
        // The whole list is replaced, and its length may differ from the old one's.
        notifyDataSetChanged()
    }

    /**
     * Replays an earlier selection by treating each picture as an accepted tap; a cell that starts
     * UNSELECTED becomes SELECTED and marks its close neighbours CONFLICT.
     */
    fun selectPictures(popPictures: List<PopPicture>) {
        if (popPictures.isNotEmpty()) {
            for (picture in popPictures) {
                updateSelection(mPopPictures.indexOf(picture), true)
            }
        }
    }

    /**
     * Goes through the listener rather than setting states directly, so the host's own selected
     * list and these cell states change together. When selecting all, only pictures not already
     * selected are tapped; when deselecting, every position is tapped.
     */
    fun updateSelectAll(isSelectAll: Boolean, selectedPictures: List<PopPicture>) {
        for (i in 0 until mPopPictures.size) {
            if (isSelectAll && !selectedPictures.contains(mPopPictures[i]) || !isSelectAll) {
                listener?.onClick(i)
            }
        }
    }

    /**
     * A refused tap (hasSelected false) always clears the cell. An accepted tap toggles it:
     * UNSELECTED becomes SELECTED, and any other state becomes UNSELECTED.
     */
    fun updateSelection(position: Int, hasSelected: Boolean) {
        val lastState: Int = selectionStates[position]
        selectionStates[position] =
                if (hasSelected) {
                    if (lastState == UNSELECTED) SELECTED
                    else UNSELECTED
                } else UNSELECTED
        // Example with record times 0, 500 and 1200 ms: selecting index 0 sets index 1 to
        // CONFLICT, and index 2 is left alone because it is 1200 ms away. Deselecting index 0 then
        // frees index 1 unless some other SELECTED picture is still within a second of it.
        for (index in mPopPictures.indices) {
            if (index == position || selectionStates[index] == UNSELECTABLE) {
                continue
            }
            // 录制时间相差不足1秒的图片互相冲突
            if (abs(
                        mPopPictures[index].recordTime -
                            mPopPictures[position].recordTime
                    ) <
                    1000L
            ) {
                selectionStates[index] =
                        when {
                            selectionStates[position] ==
                                SELECTED -> CONFLICT

                            // The neighbour keeps its current state while any selected picture is
                            // still within a second of it.
                            selectionStates.indices.any { i ->
                                selectionStates[i] ==
                                    SELECTED &&
                                    abs(
                                            mPopPictures[index].recordTime -
                                                mPopPictures[i].recordTime
                                        ) <
                                        1000L
                            } -> selectionStates[index]

                            else -> UNSELECTED
                        }
            }
        }
        // Neighbours anywhere in the list may have changed, so every position is rebound.
        notifyItemRangeChanged(0, mPopPictures.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder =
        PictureViewHolder(
            PictureItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).apply {
            // Padding on all four sides makes each cell ITEM_SIZE_PX + 2 * SPACING_PX wide, the
            // width that updateSpanCount divides the screen by.
            itemView.setPaddingRelative(
                PictureSelectActivity.SPACING_PX,
                PictureSelectActivity.SPACING_PX,
                PictureSelectActivity.SPACING_PX,
                PictureSelectActivity.SPACING_PX
            )
        }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val data: ImageLoadData = imageData[position]
        val state = selectionStates[position]
        ImageLoaderUtils.run { holder.mBinding.ivPopPicture.into(data) }
        holder.mBinding.apply {
            when (state) {
                UNSELECTED,
                SELECTED -> {
                    root.apply {
                        alpha = 1F
                        setContentDescription(
                            BaseApplication.getAppContext().resources.getString(
                                if (state == SELECTED)
                                    R.string.photo_mark_recommend_select
                                else R.string.photo_mark_recommend_unselect
                            )
                        )
                        isClickable = true
                        // Captures the bound position; this stays correct because each selection
                        // change rebinds the full range.
                        setOnClickListener { listener?.onClick(position) }
                    }
                    checkBox.setState(
                        if (state == SELECTED) 2
                        else 0
                    )
                }
                // These states are dimmed to 0.2 alpha and show an empty checkbox.
                REPEAT_IMPORT,
                CONFLICT,
                UNSELECTABLE -> {
                    root.apply {
                        alpha = 0.2F
                        isClickable = false
                    }
                    checkBox.setState(0)
                    // setOnClickListener makes the view clickable again, so taps on a dimmed cell
                    // reach EllaTiaClickListener with the cell's state.
                    root.setOnClickListener(EllaTiaClickListener(state))
                }
                else -> return
            }
        }
    }

    override fun getItemCount(): Int = mPopPictures.size

    /**
     * Clears the old image so a reused cell does not show the previous picture while the next load
     * is pending.
     */
    override fun onViewRecycled(holder: PictureViewHolder) {
        super.onViewRecycled(holder)
        holder.mBinding.ivPopPicture.setImageDrawable(null)
        holder.mBinding.ivPopPicture.setImageBitmap(null)
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    inner class PictureViewHolder(val mBinding: PictureItemBinding) :
        RecyclerView.ViewHolder(mBinding.root)

    companion object {
        const val TYPE_ITEM = 0

        /**
         * These codes are the values stored in selectionStates; onBindViewHolder treats the first
         * and third as tappable and the rest as dimmed.
         */
        const val UNSELECTED = -1
        const val REPEAT_IMPORT = 0
        const val SELECTED = 1
        const val CONFLICT = 2
        const val UNSELECTABLE = 3
    }
}
