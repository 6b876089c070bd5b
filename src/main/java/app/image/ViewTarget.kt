package app.image

import android.view.View

/**
 * A drawable callback tied to one view of type T.
 */
interface ViewTarget<T : View> : DrawableCallback {

    /**
     * The [View] this target is bound to.
     */
    val view: T
}
