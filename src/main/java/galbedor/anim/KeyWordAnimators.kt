package galbedor.anim

import android.animation.AnimatorSet
import com.renlano.playback.newconvert.keyword.GalbeDorGroup

/**
 * Holds one enter and one exit animator set; instanceCount is shared by all instances.
 */
class KeyWordAnimators(view: GalbeDorGroup) {
    var enterAnimator = AnimatorSet()
    var exitAnimator = AnimatorSet()

    companion object {
        var instanceCount = 0
    }
}
