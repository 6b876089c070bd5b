/*
 * Shows the empty-state view in the controller's container in place of whatever it held, then
 * dismisses the controller's dialog. Like the content setup, it cancels the convert animation
 * first. It inflates the view and looks up its parts only while no empty view is stored.
 */
package app.convert.callbacks

import com.renlano.common.widget.OSImageView
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertViewController

class EmptyViewInitAction(private val controller: ConvertViewController) : () -> Unit {
    override fun invoke(){
        controller.cancelConvertAnimation()
        controller.container?.apply {
            // This detaches a reused empty view before addView, which rejects a view that already
            // has a parent.
            removeAllViews()
            if (controller.emptyView == null) {
                controller.emptyView = controller.layoutInflater?.inflate(R.layout.fragment_convert_empty, null)
                // as? gives null instead of throwing if the view is missing or is not an
                // OSImageView.
                controller.emptyImageView = controller.emptyView?.findViewById(R.id.mEmptyConvertImage) as? OSImageView
                controller.emptyLayout = controller.emptyView?.findViewById(R.id.empty_text)
                controller.emptyScrollView = controller.emptyView?.findViewById(R.id.sv_convert_empty)
            }
            controller.emptyView?.apply {
                addView(this)
                // The image and the layout listener are set up on every show, not only on the
                // first.
                controller.emptyImageView?.initImageResource()
                this.addOnLayoutChangeListener(controller.emptyLayoutListener)
            }
        }
        controller.dismissDialog()
    }
}
