package app.cydavia

import android.view.View
import com.renlano.common.utils.TipUtil

class PopViewAttachListener(private val popView: View, private val anchorView: View) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        TipUtil.setEnableShow(anchorView, false)
    }

    /**
     * Removing itself here keeps listeners from piling up across repeated shows.
     */
    override fun onViewDetachedFromWindow(view: View) {
        TipUtil.setEnableShow(anchorView, true)
        popView.removeOnAttachStateChangeListener(this)
    }
}
