/*
 * Shows a one-time tooltip for each tip type next to an anchor view, and records in preferences
 * that it was shown so later calls skip it. checkShow finds or creates one TipUtil per type in a
 * shared map and registers a new instance as an observer of the given lifecycle. After the
 * multi-window and already-shown checks, it calls show, which posts a delayed TipAction on a
 * main-thread handler. When the action runs, it checks those conditions again, resolves the anchor
 * and its Activity, and hands off to showTipsView. Most exit paths invoke onFinish, and
 * removeCallbackAndRelease drops the instance from the map and clears its pending actions and
 * callbacks.
 */
package com.renlano.common.utils

import util.LogUtil
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tooltips.COUIToolTips
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.common.R
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.PopupWindow

/**
 * Holds the state for one tip type. The lifecycle given at creation is kept so later callers'
 * lifecycles can be compared against it.
 */
class TipUtil(private val tipType: String, val lifecycle: Lifecycle) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "TipUtil"
        const val TYPE_MODE = "key_tips_mode_change"
        const val TYPE_MODE_MOVE = "key_tips_mode_change_move"
        const val TYPE_GUIDE = "key_tips_guide_change"
        const val TYPE_ROLE = "key_tips_role_change"
        const val TYPE_ROLE_NAME = "key_tips_role_name_change"
        const val TYPE_PICTURE_MARK = "key_tips_picture_mark_change"
        const val TYPE_SUMMARY_TIPS = "key_tips_summary"
        private const val TIPS_SHOWED = 1
        private const val DELAY_TIME = 200L

        /**
         * Keyed by tip type, so at most one instance per type exists. Entries are removed only in
         * removeCallbackAndRelease, so a checkShow after release builds a fresh instance.
         */
        private val mUtilMap by lazy { HashMap<String, TipUtil>() }

        private val context: Context by lazy {
            BaseApplication.getAppContext()
        }

        /**
         * Every TipAction is posted here, so the view and popup work inside it runs on the main
         * thread.
         */
        private val tipsHandler: Handler by lazy {
            Handler(Looper.getMainLooper())
        }

        /**
         * If the type's instance is already showing, this returns at once. onFinish is called only
         * when the caller's lifecycle differs from the one the instance was created with, so a
         * caller on the same lifecycle gets no callback. A reused instance is not added as an
         * observer of the new lifecycle, so only the first creator's destruction dismisses it.
         */
        @JvmStatic
        fun checkShow(anchorCallBack: () -> View?, tipType: String = TYPE_MODE,
                      delay: Long? = null, lifecycle: Lifecycle, isMultiWindow: Boolean, onFinish: (() -> Unit)? = null,
                      offsetX: Int = 0, offsetY: Int = 0) {
            var util = mUtilMap[tipType]
            if (util == null) {
                util = TipUtil(tipType, lifecycle)
                mUtilMap[tipType] = util
                lifecycle.addObserver(util)
            } else {
                if (util.isShowing()) {
                    DebugUtil.i(TAG, "tip is showing return")
                    if (lifecycle != util.lifecycle) {
                        onFinish?.invoke()
                    }
                    return
                }
            }
            when {
                // In multi-window mode the tip is marked as shown without being displayed, so it
                // will not appear later either.
                isMultiWindow -> {
                    DebugUtil.i(TAG, "In multi window,tip is not need show return.")
                    saveShowedTip(tipType)
                    onFinish?.invoke()
                }
                hasShowTip(tipType) -> {
                    DebugUtil.i(TAG, "tip has show return.")
                    onFinish?.invoke()
                }
                else -> {
                    // Replaces the callbacks of any earlier pending request for the same type;
                    // show then cancels that request's queued action.
                    util.anchorCallBack = anchorCallBack
                    util.onFinish = onFinish
                    if (tipType == TYPE_ROLE_NAME) {
                        // Only TYPE_ROLE_NAME passes a different direction; every other type uses
                        // show's default of 4.
                        util.show(lifecycle, delay, direction = 128, offsetX = offsetX, offsetY = offsetY)
                    } else if (tipType == TYPE_GUIDE) {
                        util.show(lifecycle, delay, hasIndicator = true, offsetX = offsetX, offsetY = offsetY)
                    } else {
                        util.show(lifecycle, delay, offsetX = offsetX, offsetY = offsetY)
                    }
                }
            }
        }

        @JvmStatic
        fun saveShowedTip(tipType: String) {
            DebugUtil.w(TAG, "saveShowedTip tipType = $tipType.")
            // The tip type itself is the preference key, and hasShowTip reads the same key with 0
            // as the value when the key is absent.
            PrefUtil.putInt(context, tipType, TIPS_SHOWED)
        }

        @JvmStatic
        fun dismissSelf(tipType: String = TYPE_MODE) {
            // Does nothing when no instance for the type is in the map.
            mUtilMap[tipType]?.dismiss()
        }

        @JvmStatic
        fun hasShowTip(tipType: String): Boolean {
            return PrefUtil.getInt(context, tipType, 0) == TIPS_SHOWED
        }

        @JvmStatic
        fun View.isEnableShow(): Boolean {
            // An anchor with no tag, or with a tag that is not a Boolean, counts as enabled.
            return getTag(R.id.tag_anchor_is_enable_show_tip) as? Boolean ?: true
        }

        @JvmStatic
        fun isShowingTip(tipType: String = TYPE_MODE): Boolean {
            return mUtilMap[tipType]?.isShowing() == true
        }

        @JvmStatic
        fun View.setEnableShow(isEnableShow: Boolean) {
            return setTag(R.id.tag_anchor_is_enable_show_tip, isEnableShow)
        }
    }

    private var anchorCallBack: (() -> View?)? = null
    /**
     * Holds runnables that have been posted but have not run yet. TipAction adds itself here on
     * construction and removes itself after running, which lets removeCallback cancel all pending
     * ones.
     */
    private val tipActions = mutableListOf<TipAction>()
    private var mTips: COUIToolTips? = null
    private var onFinish: (() -> Unit)? = null

    /**
     * Closes the popup only when it is showing, then always releases the instance, which removes
     * it from the map and fires onFinish.
     */
    private fun dismiss() {
        val tips = mTips
        DebugUtil.i(TAG, "dismiss call tip : $tips isShowing is ${isShowing()}, " +
                "mOnDismissListener is $mOnDismissListener")
        if (isShowing()) {
            invokeDismissPopupWindow()
        }
        removeCallbackAndRelease()
    }

    /**
     * Maps the tip type to its message string. Unknown types yield 0, which the posted action
     * treats as nothing to display.
     */
    private fun getContentRes(): Int = when (tipType) {
        TYPE_MODE -> R.string.tips_change_mode
        TYPE_MODE_MOVE -> R.string.tip_set_record_mode
        TYPE_GUIDE -> R.string.convert_tab_tip
        TYPE_ROLE -> R.string.tips_change_role
        TYPE_ROLE_NAME -> R.string.tips_change_role_name
        TYPE_PICTURE_MARK -> R.string.tips_change_picture_mark
        TYPE_SUMMARY_TIPS -> R.string.tip_click_to_view_summary
        else -> 0
    }

    /**
     * Calls the tooltip class's non-public dismissPopupWindow through reflection. If lookup or
     * invocation throws, the error is only logged and dismiss still goes on to release.
     */
    private fun invokeDismissPopupWindow() {
        try {
            val dismiss = COUIToolTips::class.java.getDeclaredMethod("dismissPopupWindow")
            dismiss?.apply {
                isAccessible = true
                invoke(mTips)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, " invoke dismissPopupWindow error.", e)
        }
    }

    /**
     * Fires when the popup closes, including by a touch outside it, so a user dismissal releases
     * the instance and runs onFinish.
     */
    private val mOnDismissListener = PopupWindow.OnDismissListener {
        removeCallbackAndRelease()
    }

    private fun removeCallback() {
        LogUtil.logWithValue("removeCallback  tipType = ", tipType, TAG)
        tipActions.forEach { tipsHandler.removeCallbacks(it) }
        tipActions.clear()
    }

    private fun removeCallbackAndRelease() {
        LogUtil.logWithValue("removeCallbackAndRelease  tipType = ", tipType, TAG)
        removeCallback()
        mUtilMap.remove(tipType)
        // The listener is detached before onFinish runs, and the fields are nulled afterwards. A
        // second release therefore finds onFinish null and does not repeat the callback.
        mTips?.setOnDismissListener(null)
        onFinish?.invoke()
        anchorCallBack = null
        onFinish = null
        mTips = null
    }

    /**
     * Defers the display work. The delay is the caller's delay plus DELAY_TIME: 300 becomes 500
     * ms, and null becomes 200 ms.
     */
    private fun show(lifecycle: Lifecycle, delay: Long? = null,
             direction: Int = 4, hasIndicator: Boolean = true, offsetX: Int = 0, offsetY: Int = 0) {
        removeCallback()//先remove掉之前的任务
        val action = TipAction {
            when {
                // Checked again at run time, because the tip may have been shown or marked as
                // shown during the delay.
                isShowing() -> {
                    DebugUtil.i(TAG, "tip is showing,return")
                    if (this@TipUtil.lifecycle != lifecycle) {
                        onFinish?.invoke()
                    }
                    return@TipAction
                }
                hasShowTip(tipType) -> {
                    DebugUtil.i(TAG, "tip has show,return")
                    onFinish?.invoke()
                    return@TipAction
                }
                else -> {
                    // anchorCallBack is read when the action runs, so the caller supplies the view
                    // as it exists at that moment.
                    anchorCallBack?.invoke().let { anchor ->
                        if (anchor == null) {
                            DebugUtil.i(TAG, "anchor is null")
                            onFinish?.invoke()
                            return@TipAction
                        }
                        // Only an Activity context can host the tip. A view whose context is a
                        // wrapper rather than the Activity itself ends here with onFinish.
                        val activity = anchor.context as? Activity
                        if (activity == null) {
                            DebugUtil.i(TAG, "activity is null")
                            onFinish?.invoke()
                            return@TipAction
                        } else {
                            if (activity.isInMultiWindowMode) {
                                DebugUtil.i(TAG, "In multi window not show tip.")
                                onFinish?.invoke()
                                return@TipAction
                            }
                            val contentResId = getContentRes()
                            if (contentResId == 0) {
                                DebugUtil.i(TAG, "contentResId is 0 return.")
                                onFinish?.invoke()
                                return@TipAction
                            }
                            var content: String? = null
                            try {
                                content = activity.resources?.getString(contentResId)
                            } catch (e: Exception) {
                                DebugUtil.i(TAG, "content getString happen exception")
                                onFinish?.invoke()
                                return@TipAction
                            }
                            showTipsView(activity, anchor, content, direction, hasIndicator, offsetX, offsetY)
                        }
                    }
                }
            }
        }
        tipsHandler.postDelayed(action, delay?.let { it + DELAY_TIME } ?: DELAY_TIME)
    }

    /**
     * Builds the tooltip on the application context themed for the tooltip library. It shows the
     * tooltip only if the anchor allows tips, the Activity is not finishing, and the anchor is
     * attached to a window and is shown along with its ancestors. The shown flag is saved right
     * after display, so the tip counts as seen even if it is dismissed at once.
     */
    private fun showTipsView(activity: Activity, anchor: View, content: String?, direction: Int = 4, hasIndicator: Boolean = true, offsetX: Int = 0, offsetY: Int = 0) {
        try {
            this.mTips = COUIToolTips(COUIContextUtil.getCOUIThemeContext(BaseApplication.getAppContext())).apply {
                setDismissOnTouchOutside(true)
                setContent(content)
            }
            val windowToken = anchor.windowToken
            val isEnableShow = anchor.isEnableShow()
            val showed = anchor.isShown
            DebugUtil.d(TAG, "windowToken=$windowToken anchor.isEnableShow()=$isEnableShow anchor.isShown=$showed")
            DebugUtil.i(TAG, "type is $tipType , anchor is $anchor ")
            if (anchor.isEnableShow() && !activity.isFinishing && anchor.windowToken != null && anchor.isShown) {
                mTips?.showWithDirection(anchor, direction, hasIndicator, offsetX, offsetY)
                // On success, onFinish is not called here; it waits until the dismiss listener
                // releases the instance.
                mTips?.setOnDismissListener(mOnDismissListener)
                saveShowedTip(tipType)
            } else {
                onFinish?.invoke()
            }
        } catch (e: Exception) {
            DebugUtil.w(TAG, "showTipsView exception: activity = $activity, anchor = $anchor, content = $content")
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    /**
     * Dismisses and releases when the observed owner is destroyed, then unregisters so that
     * lifecycle no longer holds this instance.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        dismiss()
        owner.lifecycle.removeObserver(this)
    }

    /**
     * False when no tooltip has been built yet or the instance was released.
     */
    private fun isShowing() = mTips?.isShowing ?: false

    /**
     * Adds itself to tipActions as soon as it is constructed, before posting, and removes itself
     * only after body finishes. An action cancelled before it runs is therefore cleared by
     * removeCallback without executing.
     */
    inner class TipAction(val body: () -> Unit) : Runnable {
        init {
            tipActions.add(this)
        }

        override fun run() {
            body()
            tipActions.remove(this)
        }
    }
}
