package browse.anim

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import app.browsefile.getParentPercentDefault
import browse.BrowseFragment
import com.renlano.base.ext.replaceFragmentByTag
import com.renlano.browsefile.R
import com.renlano.common.databean.StartPlayModel
import stitch.StitchManager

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

    init {
        // A chosen recording opens the player in the right pane; clearing the choice closes it.
        viewModel?.startPlayModel?.observe(activity) { onPlayModelChanged(it) }
        viewModel?.windowType?.observe(activity) { updatePlayerState() }
    }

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
        // Beside the list in a wide window; over the whole window in a small one.
        val listEnd = when {
            !hasPlay -> 1f
            viewModel?.isSmallWindow() != false -> 0f
            else -> getParentPercentDefault()
        }
        activity.findViewById<Guideline>(R.id.parent_end_guide_line)?.setGuidelinePercent(if (listEnd == 0f) 1f else listEnd)
        activity.findViewById<Guideline>(R.id.child_start_guide_line)?.setGuidelinePercent(listEnd)
        activity.findViewById<View>(R.id.fl_left_container)?.visibility =
            if (hasPlay && listEnd == 0f) View.INVISIBLE else View.VISIBLE
    }

    private fun onPlayModelChanged(model: StartPlayModel?) {
        val fragmentManager = activity.supportFragmentManager
        val shown = fragmentManager.findFragmentByTag(TAG_RIGHT)
        if (model == null) {
            if (shown != null && !fragmentManager.isStateSaved) {
                fragmentManager.beginTransaction().remove(shown).commit()
            }
        } else if (shown == null) {
            // The player reads the chosen recording from this activity's PlayerViewModel.
            StitchManager.execute<Fragment>("PlaybackFragmentAction", "newPlaybackFragment", false)?.let {
                activity.replaceFragmentByTag(R.id.fl_right_container, it, TAG_RIGHT)
            }
        }
        pendingRestore = false
        updatePlayerState()
    }

    companion object {
        const val TAG_LEFT = "left"
        const val TAG_RIGHT = "right"
    }
}
