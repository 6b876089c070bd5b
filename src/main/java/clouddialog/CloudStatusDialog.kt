package clouddialog

import android.content.res.Configuration

/**
 * The cloud sync status dialog that the list's tip opens.
 */
interface CloudStatusDialog {
    fun isShow(): Boolean

    fun show()

    fun onResume()

    fun release()

    fun dismiss(animate: Boolean = true)

    fun updateLayoutOnConfig(config: Configuration)
}
