/*
 * Holds a swipe callback, the device's scaled touch slop, a start point and a swiping flag.
 */
package gesture

import android.content.Context
import android.view.ViewConfiguration

class SwipeDetector(context: Context, private val listener: (SwipeDirection) -> Unit) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var swiping = false

}
