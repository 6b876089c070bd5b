/*
 * A bottom bar for stepping through search matches: a position label between previous and next
 * buttons. Callers set the search text, currentPos and totalCount, then call updateSearchPosition.
 * That call refreshes the label and button enablement and, for an in-range position, notifies
 * positionChangeListener. Both buttons share JumpButtonClickListener, built with this view and 0
 * for previous or 1 for next.
 */
package com.renlano.playback.newconvert.search.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import app.cache.JumpButtonClickListener

class ConvertSearchBottomArea : ConstraintLayout {

    private var previousButton: ImageButton? = null
    private var resultText: TextView? = null
    private var nextButton: ImageButton? = null

    private var searchText = ""
    /**
     * Zero-based; the label shows it plus one. It can be written through this field or through
     * setCurrentPos.
     */
    @JvmField var currentPos = DEFAULT_POSITION
    @JvmField var totalCount = 0
    var positionChangeListener: PositionChangeListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_convert_search_bottom, this)

        previousButton = findViewById(R.id.ib_search_previous)
        resultText = findViewById(R.id.tv_search_result)
        nextButton = findViewById(R.id.ib_search_next)
        resetPositionText()
        previousButton?.setOnClickListener(
            JumpButtonClickListener(
                this,
                0
            )
        )
        nextButton?.setOnClickListener(
            JumpButtonClickListener(
                this,
                1
            )
        )
    }

    /**
     * Idle look: DEFAULT_POSITION is formatted for both values of the label, and the label and
     * both buttons are disabled.
     */
    private fun resetPositionText() {
        resultText?.text = context.getString(
            com.renlano.common.R.string.search_position_total_text,
            DEFAULT_POSITION,
            DEFAULT_POSITION
        )
        resultText?.isEnabled = false
        previousButton?.isEnabled = false
        nextButton?.isEnabled = false
    }

    fun updateSearchPosition(position: Int) {
        // A null or empty query counts as not searching.
        val inSearch = !TextUtils.isEmpty(searchText)
        DebugUtil.d(TAG, "jumpPos currentPos is $currentPos totalCount: $totalCount inSearch:$inSearch")
        when {
            // With no matches, an active query shows the no-result text, while no query returns to
            // the idle look.
            totalCount <= 0 -> {
                if (inSearch) {
                    resultText?.text = context.getString(com.renlano.common.R.string.not_search_result)
                    resultText?.isEnabled = false
                    previousButton?.isEnabled = false
                    nextButton?.isEnabled = false
                } else {
                    resetPositionText()
                }
            }

            else -> {
                // For example, currentPos 2 and totalCount 5 show 3 and 5 in the label. Previous
                // is enabled because 2 > 0, and next is enabled because 2 < 4.
                resultText?.text = context.getString(
                    com.renlano.common.R.string.search_position_total_text,
                    currentPos + 1,
                    totalCount
                )
                resultText?.isEnabled = true
                previousButton?.isEnabled = currentPos > 0
                nextButton?.isEnabled = currentPos < totalCount - 1
                // The listener is told only for a position inside 0..totalCount-1. The caller's
                // position argument is passed through unchanged.
                if (currentPos in 0..<totalCount) {
                    positionChangeListener?.onPositionChanged(currentPos, position)
                }
            }
        }
    }

    fun setSearchText(text: String?) {
        DebugUtil.d(TAG, "setSearchText \uff1a$text")
        // A null query is stored as empty, so updateSearchPosition treats it as no search.
        searchText = text ?: ""
    }

    fun setCurrentPos(pos: Int) {
        currentPos = pos
    }

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    interface PositionChangeListener {
        fun onPositionChanged(index: Int, position: Int)
    }

    companion object {
        const val TAG = "ConvertSearchBottomArea"
        const val DEFAULT_POSITION = 0
    }
}
