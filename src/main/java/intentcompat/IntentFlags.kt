package intentcompat

import android.content.Intent
import com.oplus.content.OplusIntent

/**
 * Sets the vendor's own intent flags on releases before U, where the compat layer reaches them
 * through the same vendor intent call.
 */
object IntentFlags {

    @JvmStatic
    fun setFlags(intent: Intent, flags: Int) {
        OplusIntent.setOplusFlags(intent, flags)
    }
}
