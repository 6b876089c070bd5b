/*
 * Clears the title and subtitle of the first item whose title equals the given string, then posts
 * a copy of the list. When no item matches, nothing is posted.
 */
package browse

import com.renlano.base.ext.postValueSafe

/** 清除与给定值匹配的条目的标题信息并刷新列表 */
class ItemStateResetHandler(private val fragment: BrowseFragment) : (String) -> Unit {
    override fun invoke(subtitle: String) {
        fragment.mBrowseViewModel.dataLiveData.value?.let {
            it.find { item -> item.title == subtitle }?.let { resetItem ->
                resetItem.title = null
                resetItem.subtitle = null
                fragment.mBrowseViewModel.dataLiveData.postValueSafe(it.toMutableList())
            }
        }
    }
}
