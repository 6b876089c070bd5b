/*
 * Shows either a group of keyword chips or, when there are none, a loading button whose click is
 * forwarded to the registered ConditionChecker. The constructor inflates the layout and inflates
 * the button's stub once, starting with the chips hidden and the button visible. setKeyWords swaps
 * which of the two is visible. getRealHeight reports the content height, computed from the chip
 * rows or taken from a fixed dimension when the button is showing. Attaching and detaching restore
 * or reset the button's look according to loadingState.
 */
package com.renlano.playback.newconvert.keyword

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.garberex.appcompat.button.COUILoadingButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import keyword.ConditionChecker

class GalbeDorGroup : FrameLayout {
    private var chipGroup: ChipGroup? = null
    private var loadingButton: COUILoadingButton? = null
    private var keyWordClickListener: ConditionChecker? = null
    /**
     * Decides on attach whether the button is reset or put back into its loading look; within this
     * class it is only ever assigned DEFAULT_STATE.
     */
    private var loadingState = DEFAULT_STATE

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_key_word_chip_group, this)
        chipGroup = findViewById(R.id.chip_group)
        val loadingStub = findViewById<ViewStub?>(R.id.chip_loading_layout)
        loadingState = DEFAULT_STATE
        // A ViewStub can only be inflated once. The null checks keep a second inflation from being
        // attempted.
        if (loadingStub != null && loadingButton == null) {
            loadingButton = loadingStub.inflate().findViewById(R.id.key_word_loading)
        }
        chipGroup?.visibility = View.GONE
        loadingButton?.visibility = View.VISIBLE
        loadingButton?.resetButtonState()
        // The listener is read at click time, so one registered after construction still receives
        // clicks.
        loadingButton?.setOnClickListener {
            keyWordClickListener?.check()
        }
    }

    fun setGalbeDorClickListener(listener: ConditionChecker?) {
        keyWordClickListener = listener
    }

    /** One chip per keyword; with none, the loading button (which asks for them) shows instead. */
    fun setKeyWords(keyWords: List<String>) {
        chipGroup?.removeAllViews()
        keyWords.forEach { chipGroup?.addView(Chip(context).apply { text = it }) }
        chipGroup?.visibility = if (keyWords.isEmpty()) View.GONE else View.VISIBLE
        loadingButton?.visibility = if (keyWords.isEmpty()) View.VISIBLE else View.GONE
    }

    @SuppressLint("RestrictedApi")
    fun getRealHeight(): Int {
        return if (chipGroup?.visibility == View.VISIBLE) {
            // Any exception from the row lookup (getRowIndex is a restricted API, hence the
            // SuppressLint) is logged by getOrElse and turned into a height of 0.
            chipGroup?.runCatching {
                val count = childCount
                if (count <= 0) {
                    DebugUtil.e(TAG, "getRealHeight chipGroup count <= 0")
                    // This return leaves getRealHeight itself with 0, not just the runCatching
                    // block.
                    return 0
                }
                val lastChild = getChildAt(count - 1)
                // Adding 1 turns the last chip's row index into a row count. An index of -1 gives
                // 0, which is rejected below.
                val row = getRowIndex(lastChild) + 1
                if (row <= 0) {
                    DebugUtil.e(TAG, "getRealHeight chipGroup row <= 0")
                    return 0
                }

                val height = lastChild.height
                val space = chipSpacingVertical
                DebugUtil.d(
                    TAG,
                    "getRealHeight chipGroup count:$count row:$row chipHeight:$height space:$space"
                )
                // Every row is assumed as tall as the last chip. For example, 3 rows of 40px chips
                // with 8px spacing give 3*40 + 2*8 = 136.
                val realHeight = row * height + (row - 1) * space
                realHeight
            }?.getOrElse {
                DebugUtil.e(TAG, "getRealHeight chipGroup error", it)
                0
            } ?: 0
        } else {
            DebugUtil.d(TAG, "getRealHeight loadingButton 28dp")
            // While the loading button is showing, a fixed dimension is reported instead of a
            // measurement.
            resources.getDimensionPixelOffset(R.dimen.dp28)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DebugUtil.e(TAG, "onAttachedToWindow $loadingState")
        // Other values leave the button as it is.
        when (loadingState) {
            DEFAULT_STATE -> loadingButton?.resetButtonState()
            STATE_LOADING -> loadingButton?.switchToLoadingState()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DebugUtil.e(TAG, "onDetachedFromWindow $loadingState")
        // The reset happens whatever loadingState is; onAttachedToWindow reapplies the state the
        // next time the view is attached.
        loadingButton?.resetButtonState()
    }

    companion object {
        const val TAG: String = "GalbeDorGroup"
        const val DEFAULT_STATE: Int = 0
        const val STATE_LOADING: Int = 1
    }
}
