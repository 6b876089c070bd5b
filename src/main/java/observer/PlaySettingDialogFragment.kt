package observer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.playback.PlaybackFragment
import app.playback.PlaybackViewModel

/**
 * The playback settings panel (speed 0.5x to 2x, skip silence) of the playback page it is shown
 * from; its settings list is a PlaySettingFragment.
 */
class PlaySettingDialogFragment : Fragment(), PlaySettingFragment.PlaySettingListener {

    private var settingFragment: PlaySettingFragment? = null

    private val viewModel: PlaybackViewModel?
        get() = generateSequence(parentFragment) { it.parentFragment }
            .filterIsInstance<PlaybackFragment>().firstOrNull()?.viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext()).apply { id = View.generateViewId() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener must be set before the list creates its preferences.
        val fragment = PlaySettingFragment().also { it.listener = this }
        settingFragment = fragment
        childFragmentManager.beginTransaction().replace(view.id, fragment).commitNow()
    }

    /**
     * Restore is offered only when speed or skip silence differ from the defaults.
     */
    fun getTextViewEnable(): Boolean {
        val vm = viewModel ?: return false
        return (vm.player.speed.value ?: 1) != 1 || vm.isSkipMuteLive.value == true
    }

    fun onResetClick() {
        val vm = viewModel ?: return
        vm.player.speed.value = 1
        vm.isSkipMuteLive.value = false
        settingFragment?.setFooterEnabled(false)
    }

    override fun onDefaultValueSelected() {
        settingFragment?.setFooterEnabled(false)
    }

    /**
     * Shows the page's current settings; the silence data is read when it is not there yet, and
     * the switch takes effect only once it is.
     */
    override fun onPreferenceAdded() {
        val fragment = settingFragment ?: return
        val vm = viewModel ?: return
        val index = vm.player.speed.value ?: 1
        fragment.speedPreferences.forEachIndexed { i, preference -> preference?.isChecked = i == index }
        fragment.selectedPreference = fragment.speedPreferences.getOrNull(index)
        val muteData = vm.getMuteDataManager()
        if (muteData?.muteEnable?.value != true) {
            muteData?.enableMuteButton()
        }
        val ready = muteData?.muteEnable?.value == true
        fragment.switchPreference?.dataReady = ready
        fragment.switchPreference?.isChecked = ready && vm.isSkipMuteLive.value == true
    }

    override fun onSpeedChanged(index: Int) {
        viewModel?.player?.speed?.value = index
        settingFragment?.setFooterEnabled(getTextViewEnable())
    }

    override fun onSwitchChanged(checked: Boolean) {
        viewModel?.isSkipMuteLive?.value = checked
        settingFragment?.setFooterEnabled(getTextViewEnable())
    }
}
