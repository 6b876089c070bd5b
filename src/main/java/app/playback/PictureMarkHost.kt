package app.playback

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import mark.MarkOwner
import mark.SelectionController

/**
 * What the picture-mark delegate reads and calls on the playback page: the page registers the
 * camera and album launchers, picture marks go to the page's marks at the time they were asked
 * for, and the player pauses while a picture is taken or picked, playing on after if it played.
 */
class PictureMarkHost(private val fragment: PlaybackFragment) : MarkOwner, SelectionController<MarkMetaData, MarkDataBean> {
    private val vm: PlaybackViewModel
        get() = fragment.viewModel!!

    override val activity: AppCompatActivity
        get() = fragment.requireActivity() as AppCompatActivity

    override val lifecycle: LifecycleOwner
        get() = fragment

    override val isAttached: Boolean
        get() = fragment.activity?.isFinishing == true

    override fun addAll(appendItems: ArrayList<MarkMetaData>): Int = appendItems.count { vm.addMark(true, it) >= 0 }

    override fun addItem(item: MarkMetaData) {
        vm.addMark(true, item)
    }

    override val items: List<MarkDataBean>
        get() = vm.markManager.marks.value.orEmpty()

    override fun removeAt(position: Int) {
    }

    override val duration: Long
        get() = vm.player.getDuration()

    override val startTime: Long
        get() = vm.getCurrentPosition()

    /**
     * 1 while playing: the delegate keeps it while the picture is taken and hands it back to
     * [setPositionChecked].
     */
    override val checkedCount: Int
        get() = if (vm.player.isPlayingOrPaused) 1 else 0

    override val checkedPositions: List<Int>
        get() = emptyList()

    override fun setAllChecked(isAllChecked: Boolean) {
    }

    override fun clearSelection() {
        if (vm.player.isPlayingOrPaused) vm.player.postPause()
    }

    override fun setItemChecked(isChecked: Boolean, playingPosition: Int) {
    }

    override fun setPositionChecked(position: Int, isChecked: Boolean) {
        if (position == 1 && isChecked) vm.player.playBtnClick()
    }
}
