/*
 * Runs when a fade-out animation ends: it sets every view in the list to alpha 1, then runs the
 * optional extra action if one was given.
 */
package app.convert.callbacks

import android.animation.Animator
import android.view.View
import com.renlano.playback.newconvert.convert.ConvertViewController

class AlphaOutEndAction(private val controller: ConvertViewController,
                        private val alphaOutViewList: List<View?>,
                        private val actionWhenOutAlphaEnd: (()->Unit)?
):(Animator)-> Unit {
    override fun invoke(it: Animator) {
        controller.setViewsAlpha(1f, alphaOutViewList)
        actionWhenOutAlphaEnd?.invoke()
    }
}
