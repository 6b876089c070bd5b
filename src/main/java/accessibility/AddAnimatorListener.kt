/*
 * Cleans up an item row after its add animation: the end callback always restores wrap-content
 * height and, unless cancelled first, clears RecordItem.animatingMediaPath; the cancel callback
 * resets alpha and scale to 1.
 */
package accessibility

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.renlano.base.utils.DebugUtil

internal class AddAnimatorListener(private val holder: ItemBrowseViewHolder) :
    AnimatorListenerAdapter() {
    private var cancelled = false
    override fun onAnimationEnd(animation: Animator) {
        holder.itemView.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        if (!cancelled) {
            DebugUtil.i(holder.mTag,
                "checkStartAddAnimator anim end, cancel = $cancelled, displayName = ${holder.itemViewModel.displayName}")
            RecordItem.animatingMediaPath = null
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        holder.itemView.alpha = 1F
        holder.itemView.scaleX = 1F
        holder.itemView.scaleY = 1F
        // Android calls onAnimationEnd after onAnimationCancel, so this flag makes that later end
        // callback skip the path reset.
        cancelled = true
    }
}
