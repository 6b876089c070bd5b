package browse.anim

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import browse.BrowseFragment
import com.renlano.browsefile.R

/**
 * Finds BrowseFile's fragments: the list in the left pane (tag "left") and the player in the
 * right pane (tag "right"), and keeps the right pane's visibility in step with the play model.
 */
class BrowseFileHolder(
    private val activity: AppCompatActivity,
    private val viewModel: PlayerViewModel?
) {
    var animHelper: BrowseAnimHelper? = null

    /**
     * Set while a play model restored from saved state waits to be shown.
     */
    var pendingRestore = false

    fun browseFragment(): BrowseFragment? {
        return activity.supportFragmentManager.findFragmentByTag(TAG_LEFT) as? BrowseFragment
    }

    /**
     * The player when one is shown, otherwise the list.
     */
    fun currentFragment(): Fragment? {
        return activity.supportFragmentManager.findFragmentByTag(TAG_RIGHT) ?: browseFragment()
    }

    /**
     * The right pane shows while a recording is open or a restore is pending.
     */
    fun updatePlayerState() {
        val hasPlay = viewModel?.hasStartPlayModel() == true || pendingRestore
        activity.findViewById<View>(R.id.fl_right_container)?.visibility =
            if (hasPlay) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG_LEFT = "left"
        const val TAG_RIGHT = "right"
    }
}
