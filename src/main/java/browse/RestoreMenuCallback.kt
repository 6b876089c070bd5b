/*
 * Replays a tap on the bottom bar's delete item to reopen the delete dialog. If the item is
 * missing, handleNavigationItem returns false.
 */
package browse

import com.renlano.browsefile.R
import com.renlano.common.flexible.FollowRestoreCallBack

class RestoreMenuCallback(
    private val fragment: BrowseFragment
) : FollowRestoreCallBack {
    override fun restoreCallBack() {
        val bottomNavigation = fragment.bottomNavigation
        val menuDeleteItem = bottomNavigation?.menu?.findItem(R.id.item_delete)
        fragment.onNavigationItemSelected(menuDeleteItem)
    }

}
