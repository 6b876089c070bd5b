package app.empty

import androidx.fragment.app.Fragment
import com.renlano.playback.R

/**
 * The playback pane beside the list while no record is selected.
 */
class EmptyFragment : Fragment(R.layout.fragment_empty_playback)
