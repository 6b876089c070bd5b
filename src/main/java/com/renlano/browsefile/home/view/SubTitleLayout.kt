package com.renlano.browsefile.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.brivezo.OnTipClickListener
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R

/**
 * Description:副标题布局，包含一段描述文案，一段入口文案
 */

class SubTitleLayout : ConstraintLayout {
    companion object {
        const val DEFAULT_INT = 0
    }

    var mode = 1

    /**
     * The cloud tip status shown; cleared when the tip's observer goes.
     */
    var model: app.brivezo.BriveZoInfo? = null
    var currentAlpha = 0.0f
    private var descView: TextView? = null
    private var eventView: TextView? = null
    var cloudController: OnTipClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTitleText(descText: String, eventText: String) {
        // Identical text is skipped to avoid needless relayout. TextUtils.equals treats two nulls
        // as equal.
        if (TextUtils.equals(descText, descView?.text)
            && TextUtils.equals(eventText, eventView?.text)) {
            DebugUtil.i("SubTitleLayout", "setTitleText sameTitle desc:$descText event:$eventText")
            return
        }
        descView?.text = descText
        eventView?.text = eventText
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The views are found only here, so text and drawable setters called before inflation
        // finishes do nothing.
        descView = findViewById(R.id.subtitle_desc)
        eventView = findViewById<TextView>(R.id.subtitle_event)
            ?.apply {
                // 14dp, which does not follow the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }
        eventView?.setOnClickListener(EntryClickListener())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Uses this class's own alpha field, not View.alpha. Touches are not consumed while it
        // is zero or below.
        if (currentAlpha <= 0.0f) {
            return false
        }
        return super.onTouchEvent(event)
    }

    fun setCompoundStartDrawables(id: Int) {
        // Sets a drawable resource on the start side and clears the other three sides.
        descView?.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0)
    }

    private inner class EntryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The link passes the tip state shown to the tip's listener.
            cloudController?.onClick(mode)
        }
    }

}
