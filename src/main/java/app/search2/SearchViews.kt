/*
 * Holds nullable references to the search screen's views and topMarginOffset. SearchAnimator skips
 * null views and, on a forced build, uses topMarginOffset as its margin distance.
 */
package app.search2

import android.view.View
import com.garberex.appcompat.searchview.COUISearchBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

class SearchViews {
    var searchBar: COUISearchBar? = null
    var toolbar: COUIToolbar? = null
    var appBarLayout: AppBarLayout? = null
    var collapsingTitleView: View? = null
    var searchBoxContainer: View? = null
    var listView: View? = null
    var emptyView: View? = null
    var bottomBarView: View? = null
    var statusView: View? = null
    var topMarginOffset: Int = 0
}
