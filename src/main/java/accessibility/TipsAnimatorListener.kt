/*
 * Resets an item's checkbox background when its tips animation ends, and clears RecordItem's last
 * play path and display name only if the animation was not cancelled.
 */
package accessibility

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.core.content.ContextCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R

class TipsAnimatorListener(private val owner: ItemBrowseViewHolder) :
    AnimatorListenerAdapter() {
    private var mCancelled = false

    override fun onAnimationCancel(animation: Animator) {
        mCancelled = true
    }

    /**
     * Android also calls this after onAnimationCancel, so the background is reset either way.
     * Removing the listener keeps a reused animator from calling it again.
     */
    override fun onAnimationEnd(animation: Animator) {
        animation.removeListener(this)
        val layout = owner.binding.checkboxLayout
        layout.background = ContextCompat.getDrawable(layout.context, R.drawable.item_round_rect_bg)
        if (!mCancelled) {
            RecordItem.lastPlayPath = null
            RecordItem.lastDisplayName = null
            DebugUtil.i(owner.mTag, "startTipsAnimator anim end")
        }
    }

}
