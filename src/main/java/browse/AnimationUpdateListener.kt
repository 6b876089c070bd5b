/*
 * Writes each frame of a ValueAnimator into one view, with the fixed mode choosing the target:
 * layout height, top margin, alpha, scale or vertical translation. The listener keeps only the
 * view and the mode. The animator's values must match the mode's cast: Int for height and margin
 * modes, Float for the rest.
 */
package browse

import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 动画属性更新监听
 */
class AnimationUpdateListener(@JvmField val view: View, @JvmField val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 根据mode把动画当前值写入view的对应属性
        when (mode) {
            0 -> {
                // Mode 0 tolerates bad input. A non-Int value reads as 0, and a value of 0 or
                // less, or params that are not RecyclerView item params, leave the view unchanged,
                // so 120 sets the height to 120 while 0 is skipped.
                val curValue = animation.animatedValue as? Int ?: 0
                val layoutParams = view.layoutParams as? RecyclerView.LayoutParams
                if (layoutParams != null && curValue > 0) {
                    layoutParams.height = curValue
                    // Reassigning layoutParams requests a new layout; changing the height field
                    // alone would not update the view on screen.
                    view.layoutParams = layoutParams
                }

            }
            1 -> {
                // Unlike mode 0, this works with any params type, but it throws if the value is
                // not an Int.
                view.layoutParams = view.layoutParams.apply {
                    height = animation.animatedValue as Int
                }
            }
            2 -> {
                view.alpha = animation.animatedValue as Float
            }
            3 -> {
                // One value drives both axes, so the scale stays uniform.
                view.scaleX = animation.animatedValue as Float
                view.scaleY = animation.animatedValue as Float
            }
            4 -> {
                // The scale transition's two-axis animator: each axis read back by its key.
                view.scaleX = animation.getAnimatedValue("com.renlano.common:change:scaleX") as Float
                view.scaleY = animation.getAnimatedValue("com.renlano.common:change:scaleY ") as Float
            }
            5 -> {
                view.translationY = animation.animatedValue as Float
            }
            6 -> {
                // These margin and height modes cast the params directly, so the view must sit in
                // a ConstraintLayout.
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = animation.animatedValue as Int
                view.layoutParams = lp
            }
            7 -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.height = animation.animatedValue as Int
                view.layoutParams = lp
            }
            8 -> {
                view.alpha = animation.animatedValue as Float
            }
            9 -> {
                view.alpha = animation.animatedValue as Float
            }
            10 -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = animation.animatedValue as Int
                view.layoutParams = lp
            }
            11 -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.height = animation.animatedValue as Int
                view.layoutParams = lp
            }
            12 -> {
                view.alpha = animation.animatedValue as Float
            }
            13 -> {
                view.layoutParams = view.layoutParams.apply {
                    height = animation.animatedValue as Int
                }
            }
            14 -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = animation.animatedValue as Int
                view.layoutParams = lp
            }
            15 -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.height = animation.animatedValue as Int
                view.layoutParams = lp
            }
            else -> view.alpha = animation.animatedValue as Float
        }
    }

}
