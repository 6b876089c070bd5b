/*
 * Host hooks that BrowseAdapter hands to each ItemBrowseViewHolder: they supply the shared play
 * LiveData, the fast-play helper and selection or playing checks, and receive header attach, play,
 * pause, stop and more-menu events.
 */
package accessibility

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.WindowType
import com.renlano.common.databean.StartPlayModel

interface BrowseCallback {

    fun getStartPlayLiveData(): MutableLiveData<StartPlayModel?>
    fun getFastPlayHelper(): FastPlayHelper
    fun getWindowTypeLiveData(): MutableLiveData<WindowType>

    fun isItemSelected(item: RecordItem): Boolean
    fun isItemPlaying(item: RecordItem): Boolean

    fun onHeaderAttach(view: View)

    fun onItemPlay(item: RecordItem)
    fun onItemPause(item: RecordItem)
    fun onItemStop(item: RecordItem)
    fun onItemMoreClick(anchor: View, item: RecordItem)
}
