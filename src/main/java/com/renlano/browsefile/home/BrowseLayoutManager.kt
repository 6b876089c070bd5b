/*
 * A vertical linear list layout that reads its scroll permission live from the fragment's binding,
 * so the permission follows the bounce layout's refresh state the moment that state changes.
 */
package com.renlano.browsefile.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import browse.BrowseFragment

class BrowseLayoutManager constructor(
    private val fragment: BrowseFragment,
    context: Context?
) : LinearLayoutManager(context) {

    // 下拉刷新时禁止列表滚动
    override fun canScrollVertically(): Boolean {
        return !fragment.mBinding.bounceLayout.isRefreshing && super.canScrollVertically()
    }
}
