/*
 * A pull-to-refresh header view that shows a spinner animation, turns the pull distance into
 * spinner rotation and visibility, and keeps a status number that decides when a refresh may
 * start. The host calls handleDrag with each new pull distance. It stores the offset, moves the
 * header if mCanTranslation is set, and switches mStatus between 1 and 2 around
 * mDragDistanceThreshold, giving haptic feedback on the way into 2. checkRefresh then moves status
 * 2 to 3 once the offset is at least one loading height. releaseToRefresh and the attach callbacks
 * resume the spinner, and refreshCompleted sets status 4.
 */
package com.renlano.base.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.renlano.base.R
import com.renlano.base.databinding.PullRefreshHeaderDefaultBinding
import com.renlano.base.utils.DebugUtil

class DefaultHeader constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoadingView(context, attrs, defStyleAttr) {
    /**
     * Read once from a dimension resource. It is both the distance at which rotation starts and
     * half of the refresh threshold.
     */
    private var loadingViewHeight: Int = 0
    /**
     * Pull distance at which the spinner starts rotating. The rotation percent divides by
     * mDragDistanceThreshold minus this value, so keeping it below the threshold keeps that
     * divisor positive.
     */
    var mDistanceBeginAnimation: Int = 0
    /**
     * Distance from the previous handleDrag call, used to spot a fast drag back toward the top.
     */
    private var lastDragY: Float = 0f
    // 1: idle/pulling, 2: pulled past the threshold, 3: refreshing, 4: refresh completed
    private var mStatus: Int = 0
    /**
     * Last distance passed to handleDrag; checkRefresh and doRefresh compare it against the
     * heights.
     */
    private var mTotalOffset: Float = 0f
    private lateinit var binding: PullRefreshHeaderDefaultBinding
    private val mIsLinearMotorVersion: Boolean

    companion object {
        private const val TAG = "DefaultHeader"
        private const val FAST_SCROLLER_DISTANCE = 60F
        private const val HIDE_MIN_OFFSET_Y = 30F
        private const val ROTATION_ANGLE = 90F
        private const val DEFAULT_START_ROTATION = 270.0F

        /** The spinner resumes where it was paused. */
        @JvmStatic
        fun onResumeLoadingAnimation(header: DefaultHeader) {
            header.binding.pullRefreshLoadingView.resumeAnimation()
        }
    }

    init {
        loadingViewHeight = context.resources.getDimensionPixelSize(R.dimen.default_height)
        mDistanceBeginAnimation = loadingViewHeight
        // For example, a 100 px loading height gives a 200 px threshold.
        mDragDistanceThreshold = getLoadingViewHeight() * 2
        mStatus = 1
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_default, this, false)
        // The binding must be set before anything touches pullRefreshLoadingView; reading the
        // lateinit binding earlier would throw.
        binding = PullRefreshHeaderDefaultBinding.bind(headerView)
        addView(headerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getLoadingViewHeight()))
        mIsLinearMotorVersion = VibrateUtils.isLinearMotorVersion(context)
        COUIDarkModeUtil.setForceDarkAllow(this, false)
        // In night mode, a different asset folder and animation file are used so the spinner
        // matches the theme.
        if (COUIDarkModeUtil.isNightMode(context)) {
            binding.pullRefreshLoadingView.apply {
                imageAssetsFolder = "images_night"
                setAnimation("loading_night.json")
            }
        } else {
            binding.pullRefreshLoadingView.apply {
                imageAssetsFolder = "images"
                setAnimation("loading.json")
            }
        }
        // 270 degrees is the base of handleDrag's 90-degree sweep and the angle it returns to when
        // the distance drops to 0 or below.
        binding.pullRefreshLoadingView.rotation = DEFAULT_START_ROTATION
    }

    /**
     * Chooses the haptic constant based on whether the device reports a linear motor; it is called
     * each time the status enters 2.
     */
    private fun setTouchFeedback() {
        if (mIsLinearMotorVersion) {
            performHapticFeedback(302)
        } else {
            performHapticFeedback(301)
        }
    }

    /**
     * Puts the header into status 3 without any drag, so handleDrag stops changing the spinner.
     * This method only makes the spinner visible; the animation is resumed by releaseToRefresh,
     * onAttachedToWindow or the companion function.
     */
    override fun autoRefresh() {
        DebugUtil.e(TAG, "autoRefresh")
        mStatus = 3
        binding.pullRefreshLoadingView.apply {
            clearAnimation()
            visibility = View.VISIBLE
        }
    }

    override fun checkRefresh(): Boolean {
        // Status 3 is accepted too, so repeated calls during a refresh keep returning true. A pull
        // that never reached status 2, or that sits below one loading height, returns false and
        // leaves the status unchanged.
        if ((mStatus == 2 || mStatus == 3) && mTotalOffset >= loadingViewHeight) {
            mStatus = 3
            binding.pullRefreshLoadingView.clearAnimation()
            return true
        }
        return false
    }

    override fun doRefresh() : Boolean {
        // Returns true only while refreshing and only when the stored offset equals the threshold
        // exactly.
        return mStatus == 3 && mTotalOffset == mDragDistanceThreshold.toFloat()
    }

    override fun handleDrag(distance: Float) {
        // The offset and translation are updated before the status check, so the header keeps
        // following the drag even while refreshing.
        mTotalOffset = distance
        if (mCanTranslation) {
            translationY = distance
        }
        if (mStatus == 3) {
            return
        }
        binding.pullRefreshLoadingView.apply {
            // Hides the spinner within 30 px of the top, or when the distance shrank by more than
            // 60 px since the last call, for example from 200 to 130.
            if (distance <= HIDE_MIN_OFFSET_Y || lastDragY - distance > FAST_SCROLLER_DISTANCE) {
                if (isAnimating) {
                    pauseAnimation()
                }
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
            // At or above the top, the spinner returns to status 1, 270 degrees and animation
            // frame 0. This also clears status 4 left by refreshCompleted.
            if (distance <= 0) {
                mStatus = 1
                rotation = DEFAULT_START_ROTATION
                if (isAnimating) {
                    pauseAnimation()
                }
                this.progress = 0F
            }
            if (mStatus == 1) {
                if (distance > mDistanceBeginAnimation) {
                    // Example with a 100 px height: the begin distance is 100 and the threshold is
                    // 200. A distance of 150 gives percent 0.5, so rotation is 270 + 45 = 315.
                    // Clamping keeps the rotation between 270 and 360.
                    var percent = (distance - mDistanceBeginAnimation) / (mDragDistanceThreshold - mDistanceBeginAnimation)
                    if (percent > 1F) {
                        percent = 1F
                    }
                    if (percent < 0) {
                        percent = 0F
                    }
                    val rotation = percent * ROTATION_ANGLE + DEFAULT_START_ROTATION
                    // Rotation is set only when the spinner is not playing, so a running animation
                    // does not jump.
                    if (!isAnimating) {
                        this.rotation = rotation
                    }
                }
                // Crossing the threshold sets status 2 with one haptic pulse, and the status 2
                // block below runs in the same call.
                if (distance >= mDragDistanceThreshold) {
                    mStatus = 2
                    setTouchFeedback()
                    visibility = View.VISIBLE
                }
            }
            if (mStatus == 2) {
                // Past the threshold, rotation grows half a degree per pixel from 0, which looks
                // the same as the 360 reached at the end of status 1. For example, 260 gives 30
                // degrees.
                rotation = (distance - mDragDistanceThreshold) / 2

                // Dropping back to the threshold or below returns to status 1, so pulling past it
                // again gives another haptic pulse.
                if (distance <= mDragDistanceThreshold) {
                    mStatus = 1
                    visibility = View.VISIBLE
                }
            }
        }
        // Not reached in status 3 because of the early return, so after a refresh the first
        // comparison uses the last distance seen before it.
        lastDragY = distance
    }

    override fun isRefreshing(): Boolean {
        return mStatus == 3
    }

    override fun getLoadingViewHeight(): Int {
        return loadingViewHeight
    }

    /**
     * Resumes the spinner if a refresh was running when the view was detached; this pairs with the
     * pause in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.pullRefreshLoadingView.apply {
            if (mStatus == 3) {
                resumeAnimation()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pullRefreshLoadingView.apply {
            if (isAnimating) {
                pauseAnimation()
            }
        }
    }

    override fun refreshCompleted() {
        DebugUtil.e(TAG, "refreshCompleted")
        // Status 4 is outside the rotation blocks, so handleDrag only toggles visibility until a
        // distance of 0 or below resets the status to 1.
        mStatus = 4
        binding.pullRefreshLoadingView.apply {
            clearAnimation()
            visibility = View.VISIBLE
        }
    }

    override fun releaseToRefresh() {
        // The spinner resumes after a 100 ms delay, posted on the spinner view's own message
        // queue.
        binding.pullRefreshLoadingView.postDelayed({
            binding.pullRefreshLoadingView.resumeAnimation()
        }, 100)
    }

    override fun setParent(parent: ViewGroup?) {
        // The header wraps its content height inside the parent; a null parent means nothing is
        // added.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        parent?.addView(this, params)
    }

    override fun setRefreshEnable(isEnable: Boolean) {
        // Enabling shows the spinner again only while refreshing and otherwise leaves visibility
        // to handleDrag; disabling always hides it.
        if (isEnable) {
            if (isRefreshing()) binding.pullRefreshLoadingView.visibility = View.VISIBLE
        } else {
            binding.pullRefreshLoadingView.visibility = View.INVISIBLE
        }
    }

}
