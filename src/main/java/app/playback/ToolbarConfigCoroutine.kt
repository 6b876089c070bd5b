/*
 * Sets up the playback toolbar. It stores the search bar action view on the fragment, places it
 * behind the toolbar with a 50-character limit and hint, and attaches the search text watcher. It
 * hides the speaker item on pads and gives every menu item the same click listener.
 */
@file:JvmName("ToolbarConfigCoroutine")

package app.playback

import android.text.InputFilter
import android.view.Gravity
import android.view.MenuItem
import androidx.core.view.children
import com.garberex.appcompat.searchview.COUISearchBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.FeatureOption
import com.renlano.playback.R

internal fun PlaybackFragment.configToolbar() {
    binding.toolbar.menu?.run {
        searchBar = findItem(R.id.search)?.actionView as? COUISearchBar
        // Layout, length limit and functional button need both the convert view model and the
        // search bar; the text setup below needs only the search bar.
        if (convertViewModel != null && searchBar != null) {
            searchBar?.apply {
                setAtBehindToolBar(binding.toolbar, Gravity.TOP, findItem(R.id.search))
                searchEditText.apply {
                    filters = arrayOf(InputFilter.LengthFilter(50))
                    hint = BaseApplication.getAppContext().resources.getString(com.renlano.common.R.string.search_convert_content)
                }
                functionalButton?.setOnClickListener(ClickListener(this@configToolbar, 1))
            }
        }
        searchBar?.searchEditText?.run {
            setText(convertViewModel?.convertFilePath ?: "")
            // The watcher is added after setText, so the initial text never reaches it.
            addTextChangedListener(SearchTextWatcher(this@configToolbar))
        }
    }

    if (FeatureOption.IS_PAD) {
        speakerMenuItem?.setVisible(false)
    }

    binding.toolbar.menu.children.forEach {
        it.setOnMenuItemClickListener(MenuClickListener(this@configToolbar, 1))
    }
}

internal fun PlaybackFragment.handleMenuItem(menuItem: MenuItem): Boolean {
    return onOptionsItemSelected(menuItem)
}
