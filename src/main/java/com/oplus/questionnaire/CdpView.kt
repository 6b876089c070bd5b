/*
 * Hosts a questionnaire card produced by CdpEngine inside a CardView and reports when the card is
 * fully on screen. The engine calls back through the listener built in initListener, which swaps
 * in the component's view, sets the corner radius, computes heights and runs the show or hide
 * animation, reporting state codes through CDPCallback. Exposure checks come from scroll changes,
 * sampled through one pending main-thread message at a time, and from visibility changes; an
 * expose event is logged only when the whole card is visible. Window visibility moves
 * CdpLifeCycleOwner through start/resume and pause/stop, and releaseSpace destroys it and tears
 * down every listener, message and coroutine.
 */
package com.oplus.questionnaire

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import app.animation2.AnimatorUtils
import app.animation2.CollapseAnimation
import app.animation2.ConditionalAnimatorListener
import app.animation2.ExpandAnimation
import app.animation2.HeightAnimatorListener
import app.animation2.ModeAnimatorListener
import util.AppLogger
import com.oplus.questionnaire.core.CdpEngine
import com.oplus.questionnaire.core.CdpEngine.CdpEventListener
import com.oplus.questionnaire.core.CdpLifeCycleOwner
import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.constant.ExposeSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.update.UpdateModel
import com.oplus.questionnaire.ui.ICdpComponent
import questionnaire4.CdpViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CdpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(
    context, attrs, defStyleAttr
), ViewTreeObserver.OnScrollChangedListener {
    companion object {
        const val TAG = "CdpViewLog"

        /**
         * Delay in milliseconds between a scroll change and the delayed exposure recheck it
         * schedules.
         */
        const val SAMPLE_TIME: Long = 1000

        /**
         * Corner radius in dp, used when the space data has no cornerRadius; converted to pixels
         * in onCdpLaunchFinished.
         */
        const val DEFAULT_RADIUS = 12f

        const val VISIBLE_CHECK_DELAY_TIME = 500L

        /**
         * Runs 500 ms after the card becomes VISIBLE; it does not touch hasMsgToHandle, so it
         * works independently of the scroll sampling.
         */
        private fun runVisibilityExposeCheck(cdpView: CdpView) {
            cdpView.checkAndReport(ExposeSource.VISIBILITY_CHANGE_EXPOSE)
        }

        /**
         * Runs SAMPLE_TIME after a scroll found the card not fully visible; it rechecks now and
         * then clears the flag so the next scroll event can post another sample.
         */
        private fun runDelayedHiddenExposeCheck(cdpView: CdpView) {
            AppLogger.d(
                TAG, StringBuilder().append("处理延迟消息，不可见1s后开始验证").toString()
            )
            // 先检测是否需要曝光 然后移除消息标志
            cdpView.checkAndReport(ExposeSource.SCROLL_CHANGE_EXPOSE)
            cdpView.hasMsgToHandle = false
        }

        /**
         * Reports only on a hidden-to-visible transition: if the card was already recorded as
         * visible, nothing is logged, so a card that stays on screen while the list scrolls is
         * counted once rather than once per sample.
         */
        private fun runDelayedVisibleExposeCheck(cdpView: CdpView) {
            AppLogger.d(
                TAG, StringBuilder().append("处理延迟消息，可见1s后,确定是否可以验证：")
                    .append(cdpView.isLastVisibleInScreen == false).toString()
            )
            // 在UI线程执行验证
            // 如果上一次不可见，而这一次可见，则准备上报曝光
            if (!cdpView.isLastVisibleInScreen) {
                cdpView.checkAndReport(ExposeSource.SCROLL_CHANGE_EXPOSE)
                // 记录可见
                cdpView.isLastVisibleInScreen = true
            }
            cdpView.hasMsgToHandle = false
        }
    }

    private var cdpStateCallback: CDPCallback? = null

    /**
     * Main-thread scope used by requestCdpUpdate; releaseSpace cancels it, after which launches on
     * it no longer run.
     */
    private val coroutineScope = MainScope()

    /**
     * Main-looper handler carrying the delayed scroll samples; releaseSpace removes all of its
     * pending callbacks.
     */
    private val cdpHandler = Handler(Looper.getMainLooper())

    /**
     * Whether the card was fully visible at the last sample; seeded in onGlobalLayout, cleared
     * when a scroll finds it hidden, and set after a visible report.
     */
    private var isLastVisibleInScreen = false

    /**
     * True while a delayed scroll check is pending, which limits scroll sampling to at most one
     * message per SAMPLE_TIME.
     */
    private var hasMsgToHandle = false

    /**
     * Zero means not yet set; it is then taken from layoutParams.height, which can be negative for
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    private var viewFixedHeight = 0

    /**
     * Height measured with no constraints; used whenever the fixed height is not positive.
     */
    private var viewWrapHeight = 0

    private val rect = Rect()

    /**
     * Null until the first configuration change, so that first change always refreshes the UI.
     */
    private var oldUiMode: Int? = null

    val lifecycleOwner = CdpLifeCycleOwner()

    /**
     * Set by updateSpaceByCacheData and read by showView to decide whether the height is animated.
     */
    private var isUpdateHeightWhenShow = true

    private var cdpViewAnimCallBack: CdpViewAnimCallBack? = null

    private var dataCallback: CDPDataCallback? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.d(
            TAG, "onAttachedToWindow"
        )
    }

    private lateinit var cdpEventListener: CdpEventListener

    private lateinit var cdpEngine: CdpEngine

    /**
     * initListener must run first: the engine takes the lateinit cdpEventListener, and reading it
     * before assignment would throw UninitializedPropertyAccessException.
     */
    init {
        initListener()

        cdpEngine = CdpEngine(context, lifecycleOwner, cdpEventListener, coroutineScope)

        // The lifecycle stays CREATED until the window becomes visible and moves it to RESUMED.
        lifecycleOwner.lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    interface CdpViewAnimCallBack {
        fun onShowStart()

        fun onShowEnd()

        fun onHideStart()

        fun onHideEnd()
    }

    fun setAnimCallBack(cdpViewAnimCallBack: CdpViewAnimCallBack?) {
        this.cdpViewAnimCallBack = cdpViewAnimCallBack
    }

    fun setCdpCallback(cdpStateCallback: CDPCallback?) {
        this.cdpStateCallback = cdpStateCallback
    }

    fun setDataCallback(dataCallback: CDPDataCallback?) {
        this.dataCallback = dataCallback
    }

    /**
     * 计算卡片的固定高度和wrap高度
     */
    private fun calculateFixedHeight() {
        // 固定高度未设置时取布局参数中的高度
        if (viewFixedHeight == 0) {
            viewFixedHeight = layoutParams?.height ?: 0
        }
        AppLogger.d(
            TAG, StringBuilder("calculateFixedHeight, 1 - viewFixedHeight: ")
                .append(viewFixedHeight)
                .append(", viewWrapHeight:")
                .append(viewWrapHeight).toString()
        )
        // A non-positive fixed height, such as WRAP_CONTENT -2, or a wrap height never measured
        // triggers measure(0, 0), where 0 is an UNSPECIFIED MeasureSpec, so the content's natural
        // height is measured; with fixed 300 and wrap already 180, nothing is remeasured.
        if (viewFixedHeight <= 0 || viewWrapHeight == 0) {
            // 没有有效的固定高度或尚未测量过时，测量wrap高度
            measure(0, 0)
            viewWrapHeight = measuredHeight
        }

        AppLogger.d(
            TAG, StringBuilder("calculateFixedHeight, 2 - viewFixedHeight: ")
                .append(viewFixedHeight)
                .append(", viewWrapHeight:")
                .append(viewWrapHeight).toString()
        )
    }

    /**
     * 检测该View是否全部可见(完全显示在屏幕内)
     *
     * @return 是否可见
     */
    private fun checkAllVisibleInScreen(): Boolean {
        // Full visibility means the local visible rect matches the measured size; a card measured
        // 300 px tall with only 200 px in the viewport fails the height comparison and returns
        // false.
        return (isShown && isAttachedToWindow && getLocalVisibleRect(
            rect
        ) && rect.width() == measuredWidth && rect.height() == measuredHeight)
    }


    /**
     * 空间数据回调
     */
    interface CDPDataCallback {
        fun callback(spaceDataEntity: SpaceDataEntity?)
    }

    /**
     * 曝光判断和逻辑
     *
     * @param source 曝光源,不同力度触发曝光
     */
    private fun checkAndReport(source: ExposeSource) {
        // Both handled sources need full visibility and differ only in logging; any other
        // ExposeSource is ignored.
        when (source) {
            ExposeSource.SCROLL_CHANGE_EXPOSE -> {
                if (checkAllVisibleInScreen()) {
                    cdpEngine.logExposeEvent()
                    AppLogger.d(
                        TAG, "处理埋点消息：当前滑动位置在可见区域内，上报有效曝光"
                    )
                } else {
                    AppLogger.d(
                        TAG, "处理埋点消息：当前滑动位置不在可见区域内，不能触发曝光"
                    )
                }
            }

            ExposeSource.VISIBILITY_CHANGE_EXPOSE -> {
                if (checkAllVisibleInScreen()) {
                    cdpEngine.logExposeEvent()
                    AppLogger.d(
                        TAG, "可见性改变触发有效曝光"
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * 卡片高度，固定高度无效时使用wrap高度
     */
    private val cardHeight: Int
        get() = if (viewFixedHeight > 0) viewFixedHeight else viewWrapHeight

    /**
     * 隐藏卡片
     */
    private fun hideView() {
        AppLogger.d(
            TAG, "hideView"
        )
        this.clearAnimation()
        // Snapshots the height before animating: the fixed height if positive, else the wrap
        // height, so fixed -2 with wrap 180 gives 180.
        val cardHeight = this.cardHeight
        val hideStartAction: () -> Unit = {
            cdpViewAnimCallBack?.onHideStart()
        }
        val hideEndAction: () -> Unit = {
            cdpViewAnimCallBack?.onHideEnd()
            removeAllViews()
            visibility = GONE
        }
        // In list-animation mode the hide also runs a value animation with the animator set's
        // duration and interpolator and a CollapseAnimation over the card height; otherwise only
        // the animator set runs.
        if (CdpApi.isListCardAnimation) {
            runCatching {
                AppLogger.d(
                    "AnimatorUtils", "hideCardUpdateHeight, viewFixedHeight:$cardHeight"
                )

                // Already GONE: skips the animation but still restores the height and runs the end
                // action, so children are removed as after a full hide.
                if (visibility == GONE) {
                    AnimatorUtils.setViewHeight(this, cardHeight)
                    hideEndAction.invoke()
                    return@runCatching
                }

                val animatorSet = AnimatorUtils.createHideAnimatorSet(this)
                animatorSet.addListener(
                    HeightAnimatorListener(hideStartAction, this, cardHeight, hideEndAction)
                )
                animatorSet.start()

                AnimatorUtils.animateValue(
                    animatorSet.duration,
                    animatorSet.interpolator as PathInterpolator,
                    CollapseAnimation(cardHeight, this)
                )
            }.onFailure { e ->
                AppLogger.e(
                    "AnimatorUtils", "hideCardUpdateHeight, e:$e"
                )
                this@CdpView.clearAnimation()
                AnimatorUtils.setViewHeight(this, cardHeight)
                hideEndAction.invoke()
            }
        } else {
            runCatching {
                AppLogger.d(
                    "AnimatorUtils", "hideCard"
                )
                // Same early exit as above, without touching the height.
                if (visibility == GONE) {
                    hideEndAction.invoke()
                    return@runCatching
                }

                val animatorSet = AnimatorUtils.createHideAnimatorSet(this)
                animatorSet.addListener(
                    ModeAnimatorListener(hideStartAction, hideEndAction, 0)
                )
                animatorSet.start()
            }.onFailure { e ->
                AppLogger.e(
                    "AnimatorUtils", "hideCard, e:$e"
                )
                this@CdpView.clearAnimation()
                hideEndAction.invoke()
            }
        }
    }

    /**
     * 显示卡片
     */
    private fun showView() {
        AppLogger.d(
            TAG, "showView"
        )
        this.clearAnimation()
        val cardHeight = this.cardHeight
        // Read once here so a later updateSpaceByCacheData call cannot change which branch the
        // running animation takes.
        val isUpdateHeight = this.isUpdateHeightWhenShow
        // Makes the card visible and reports state 2 ("card view shown"); invoked directly in the
        // early-exit and failure paths, or through the listeners otherwise.
        val showStartAction: () -> Unit = {
            visibility = VISIBLE
            cdpStateCallback?.callback(2,
                "card view shown",
                null)
            cdpViewAnimCallBack?.onShowStart()
        }
        val showEndAction: () -> Unit = {
            cdpViewAnimCallBack?.onShowEnd()
        }
        if (CdpApi.isListCardAnimation) {
            runCatching {
                AppLogger.d(
                    "AnimatorUtils", "showCardUpdateHeight, viewFixedHeight:$cardHeight"
                )
                // Already VISIBLE: no animation, but the start action runs again, so the shown
                // callback fires on every refresh.
                if (visibility == VISIBLE) {
                    AnimatorUtils.setViewHeight(this, cardHeight)
                    showStartAction.invoke()
                    return@runCatching
                }

                val animatorSet = AnimatorUtils.createShowAnimatorSet(this)
                animatorSet.addListener(
                    ConditionalAnimatorListener(isUpdateHeight, this, cardHeight, showStartAction, showEndAction)
                )
                animatorSet.start()
                // Without height update only the animator set runs; otherwise an ExpandAnimation
                // value animation runs alongside it with a BooleanRef its callbacks share.
                if (!isUpdateHeight) {
                    return@runCatching
                }

                // 在高度动画回调之间共享的状态
                val valueRef = Ref.BooleanRef()
                AnimatorUtils.animateValue(
                    animatorSet.duration,
                    animatorSet.interpolator as PathInterpolator,
                    ExpandAnimation(
                        cardHeight, this@CdpView, valueRef, showStartAction
                    )
                )
            }.onFailure { e ->
                AppLogger.e(
                    "AnimatorUtils", "showCardUpdateHeight, e:$e"
                )
                // Failure falls back to setting the final height and showing the card at once.
                this@CdpView.clearAnimation()
                AnimatorUtils.setViewHeight(this, cardHeight)
                showStartAction.invoke()
            }
        } else {
            runCatching {
                AppLogger.d(
                    "AnimatorUtils", "showCard"
                )
                if (visibility == VISIBLE) {
                    showStartAction.invoke()
                    return@runCatching
                }
                val animatorSet = AnimatorUtils.createShowAnimatorSet(this)
                animatorSet.addListener(
                    ModeAnimatorListener(showStartAction, showEndAction, 1)
                )
                animatorSet.start()
            }.onFailure { e ->
                AppLogger.e(
                    "AnimatorUtils", "showCard, e:$e"
                )
                this@CdpView.clearAnimation()
                showStartAction.invoke()
            }
        }
        // 将背景色设置为透明
        setCardBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Compares uiMode with the last value so the engine refreshes its UI only when the mode
     * changes, as on a light/dark switch; the first change always refreshes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 获取当前的uiMode
        val uiMode = newConfig.uiMode
        // 检查uiMode是否发生了改变
        if (oldUiMode == null || uiMode != oldUiMode) {
            AppLogger.d(
                TAG, "onConfigurationChanged: uiMode change refreshColor"
            )
            cdpEngine.refreshUI()
        }
        // 更新旧的uiMode
        oldUiMode = uiMode
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.d(
            TAG, "onDetachedFromWindow"
        )
    }

    /**
     * 滑动位置改变，准备发送曝光事件，进行曝光判断
     */
    override fun onScrollChanged() {
        // Only one delayed sample may be pending; scroll events arriving meanwhile are dropped
        // until the sample clears hasMsgToHandle.
        if (!hasMsgToHandle) {
            if (checkAllVisibleInScreen()) {
                AppLogger.d(
                    TAG, "发送了一条处理滑动埋点的消息：当前可见"
                )
                cdpHandler.postDelayed({ runDelayedVisibleExposeCheck(this) }, SAMPLE_TIME)
            } else {
                // Recording hidden here lets the next visible sample count as a new transition and
                // report.
                isLastVisibleInScreen = false
                AppLogger.d(
                    TAG, "发送了一条处理滑动埋点的消息：当前不可见"
                )
                cdpHandler.postDelayed({ runDelayedHiddenExposeCheck(this) }, SAMPLE_TIME)
            }
            hasMsgToHandle = true
        }
    }

    /**
     * 可见性发生变化，延迟进行曝光判断
     *
     * @param changedView   触发可见性变化的view
     * @param changedVisibility 变化可见性
     */
    override fun onVisibilityChanged(changedView: View, changedVisibility: Int) {
        super.onVisibilityChanged(changedView, changedVisibility)

        // Only VISIBLE schedules a check; the delay is posted through changedView, which can be an
        // ancestor of this card.
        when (changedVisibility) {
            VISIBLE -> {
                AppLogger.d(
                    TAG, "onVisibilityChanged: VISIBLE"
                )
                changedView.postDelayed(
                    { runVisibilityExposeCheck(this) },
                    VISIBLE_CHECK_DELAY_TIME
                )
            }
            else -> {
                AppLogger.d(
                    TAG, "onVisibilityChanged: HIDE"
                )
            }
        }
    }

    /**
     * Events go in pairs so the LifecycleRegistry steps through STARTED to RESUMED and back
     * through STARTED to CREATED.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            VISIBLE -> {
                lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                AppLogger.d(
                    TAG, "onWindowVisibilityChanged:visible"
                )
            }
            INVISIBLE, GONE -> {
                lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                lifecycleOwner.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                AppLogger.d(
                    TAG, "onWindowVisibilityChanged:HIDE"
                )
            }
        }
    }

    /**
     * 释放资源
     */
    fun releaseSpace() {
        AppLogger.d(
            TAG, "releaseSpace"
        )
        // Setting DESTROYED makes the lifecycle owner drop observers bound to it; after this,
        // together with the cancelled scope, the view cannot be reused.
        lifecycleOwner.lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // Removing the listeners and pending messages stops any later exposure checks on a
        // released card.
        viewTreeObserver.removeOnScrollChangedListener(this)
        // 移除消息
        cdpHandler.removeCallbacksAndMessages(null)
        CdpViewModel.updateModelLiveData.removeObservers(lifecycleOwner)

        cdpEngine.removeCdpEventListener()
        coroutineScope.cancel()
    }

    /**
     * 使用缓存数据更新空间
     */
    fun updateSpaceByCacheData(isUpdateHeightWhenShow: Boolean = true) {
        AppLogger.d(
            TAG,
            "updateSpaceByCacheData, isUpdateHeightAnim:$isUpdateHeightWhenShow"
        )
        // Stored before the engine call so the showView triggered by the resulting launch uses the
        // requested mode.
        this.isUpdateHeightWhenShow = isUpdateHeightWhenShow
        cdpEngine.updateSpaceByCacheData(cdpStateCallback)
    }

    private fun initListener() {
        cdpEventListener = object : CdpEventListener {
            override fun onCdpLaunchFinished(
                cdpComponent: ICdpComponent<View>?,
                source: DataSource?,
                spaceDataEntity: SpaceDataEntity?
            ) {
                dataCallback?.callback(spaceDataEntity)
                // A null component means no data: the card is hidden and state 4 is reported.
                if (cdpComponent != null) {
                    // Both branches leave exactly one child, the new component's view.
                    if (childCount == 0) {
                        addView(cdpComponent.getView())
                    } else {
                        removeAllViews()
                        addView(cdpComponent.getView())
                    }

                    // The dp radius is converted to pixels by multiplying by density and adding
                    // 0.5 before truncating, so 12 dp at density 3 gives 36.5, then 36, and at
                    // 2.75 gives 33.5, then 33.
                    val cornerRadius = spaceDataEntity?.cornerRadius ?: DEFAULT_RADIUS
                    radius = (if (context == null) 0 else (
                            cornerRadius * context.resources.displayMetrics.density + 0.5f
                            ).toInt()).toFloat()
                    this@CdpView.elevation = 0f

                    //设置默认的卡片高度和wrap高度
                    calculateFixedHeight()

                    showView()

                    // After the new content lays out, this one-shot listener records the current
                    // visibility as the baseline, so a card already on screen is not reported
                    // again by scroll samples, then registers the scroll listener; remove-then-add
                    // keeps repeated launches from registering it twice.
                    viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            isLastVisibleInScreen = checkAllVisibleInScreen()
                            AppLogger.d(
                                TAG,
                                "onGlobalLayout,isLastVisibleInScreen:$isLastVisibleInScreen"
                            )
                            viewTreeObserver.removeOnScrollChangedListener(this@CdpView)
                            viewTreeObserver.addOnScrollChangedListener(this@CdpView)
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                } else {
                    hideView()
                    cdpStateCallback?.callback(4, "no data", null)
                }
            }

            // Dispatches on refreshType inside the main scope: 0 hides and reports state 3, 1
            // reloads from cache with the height animation enabled, 2 hides and reports state 1,
            // and any other value is only logged.
            override fun requestCdpUpdate(updateModel: UpdateModel) {
                coroutineScope.launch {
                    when (updateModel.refreshType) {
                        0 -> {
                            hideView()
                            cdpStateCallback?.callback(3, "survey submitted", null)
                        }

                        1 -> {
                            AppLogger.d(
                                "CdpSpaceService",
                                "requestCdpUpdate: type is:TYPE_UPDATE_SPACE "
                            )
                            updateSpaceByCacheData()
                        }
                        2 ->{
                            hideView()
                            cdpStateCallback?.callback(1,
                                "card view ignored",
                                null)
                        }
                        else -> {}
                    }
                    AppLogger.d(
                        TAG, "onViewCallRefresh:$updateModel"
                    )
                }
            }
        }
    }

}
