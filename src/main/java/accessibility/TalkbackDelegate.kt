/*
 * Gives the play button a TalkBack description that follows the holder's play status and presents
 * the view as a button.
 */
package accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import com.renlano.base.BaseApplication
import com.renlano.common.R

class TalkbackDelegate(private val viewModel: PlayInfoViewHolder<*, *>) :
    View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val context = BaseApplication.getAppContext()
        val contentDescription = when (viewModel.getPlayStatus()) {
            // A status of 2 or 4 announces the pause label. Every other value announces the play
            // label.
            2, 4 -> context.getString(R.string.talkback_pause)
            else -> context.getString(R.string.talkback_play)
        }
        info.contentDescription = contentDescription
        // The class name is reported as Button so accessibility services treat the host as a
        // button.
        info.setClassName(Button::class.java.name)
    }
}
