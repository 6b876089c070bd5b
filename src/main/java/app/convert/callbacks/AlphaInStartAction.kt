/*
 * Runs when a fade-in animation starts: it sets every view in the list to alpha 0 so the fade
 * begins from invisible, then runs the optional extra action.
 */
package app.convert.callbacks

import android.animation.Animator
import android.view.View
import com.renlano.playback.newconvert.convert.ConvertViewController

class AlphaInStartAction(private val controller: ConvertViewController,
                         private val alphaInViewList: List<View?>,
                         private val actionWhenInAlphaStart: (()->Unit)?
):(Animator)->Unit {
    override fun invoke(it: Animator) {
        controller.setViewsAlpha(0f, alphaInViewList)
        actionWhenInAlphaStart?.invoke()
    }
}
