/*
 * Wraps the view built by QuestionnaireAction in a transparent, rounded card that fills the
 * parent's width, and passes this card's ResultCallback to it through setCDPCallback. Construction
 * sets the feedback theme colour, then builds and attaches the content view and calls updateSpace
 * once. updateSpace can be called again later while a view is held; releaseSpace ends that, since
 * it drops the only reference.
 */
package com.renlano.browsefile.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleCoroutineScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.common.R
import feedback.FeedBackBridge
import questionnaire.CdpListener
import questionnaire.QuestionnaireAction
import questionnaire2.ResultCallback

@SuppressLint("ViewConstructor")
class QuestionnaireGuideTipView(
    context: Context,
    private val coroutineScope: LifecycleCoroutineScope,
    val callback: ResultCallback
) : CardView(context) {
    private var contentView: View? = null
    private val cdpListener: CdpListener? = null

    init {
        //从上下文中获取当前主题色，设置给FeedBack
        val primaryColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary);
        FeedBackBridge.setThemeColor(primaryColor)
        // 初始化contentView
        contentView = QuestionnaireAction.initView(context, this)
        // Styling, attaching, the callback and the first updateSpace run only when initView
        // returns a view; on null the card stays empty.
        contentView?.let { view ->
            // 设置CardView的外观
            elevation = 0f
            setBackgroundColor(Color.TRANSPARENT)
            radius = context.resources.getDimension(R.dimen.dp12)

            // 将contentView添加到CardView中
            addView(view)

            // 设置CardView的布局参数
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 设置边距
            val params = layoutParams as FrameLayout.LayoutParams
            params.setMargins(
                0,
                context.resources.getDimensionPixelOffset(R.dimen.dp25),
                0,
                context.resources.getDimensionPixelOffset(R.dimen.dp4)
            )
            // Assigning the same params object again goes through the setter, so the new margins
            // are applied on the next layout.
            layoutParams = params

            // 设置回调
            QuestionnaireAction.setCDPCallback(
                contentView,
                callback,
                cdpListener
            )

            updateSpace()
        }
    }


    fun updateSpace() {
        // Does nothing after releaseSpace or when initView returned null.
        contentView?.let { view ->
            QuestionnaireAction.updateSpace(coroutineScope, view)
        }
    }

    fun releaseSpace() {
        QuestionnaireAction.releaseSpace(contentView)
        // Clearing the reference turns any later updateSpace call into a no-op.
        contentView = null
    }
}
