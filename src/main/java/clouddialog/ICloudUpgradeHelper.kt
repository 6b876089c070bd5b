package clouddialog

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * Offers more cloud space from the list's tip.
 */
interface ICloudUpgradeHelper {
    fun upgradeCloudSpace(context: Context, fragmentManager: FragmentManager?)

    fun releaseDialog()
}
