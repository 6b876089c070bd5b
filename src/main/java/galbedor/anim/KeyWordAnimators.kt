/*
 * Holds an enter and an exit AnimatorSet and an optional loading callback; release cancels both
 * sets, and instanceCount is a mutable companion value shared by all instances.
 */
package galbedor.anim

import android.animation.AnimatorSet
import com.renlano.playback.newconvert.keyword.GalbeDorGroup
import java.util.function.Consumer

class KeyWordAnimators(view: GalbeDorGroup, val loadingCallback: Consumer<Boolean>? = null) {
    var enterAnimator = AnimatorSet()
    var exitAnimator = AnimatorSet()

    fun release() {
        enterAnimator.cancel()
        exitAnimator.cancel()
    }

    companion object {
        var instanceCount = 0
    }
}
