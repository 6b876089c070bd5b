/*
 * Refreshes the fragment's search edit state whenever a start play model arrives, ignoring its
 * contents.
 */
package browse

import com.renlano.common.databean.StartPlayModel

/** 开始播放模型变化时刷新搜索编辑状态 */
class StartPlayModelHandler(private val fragment: BrowseFragment) : (StartPlayModel) -> Unit {
    override fun invoke(model: StartPlayModel) {
        fragment.updateSearchEditState()
    }
}
