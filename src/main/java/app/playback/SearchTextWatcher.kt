/*
 * Reacts to each edit of the convert search field. The text is queried in the convert search
 * fragment only when that fragment is added. BrowseFileGateway is told whether the convert file is
 * loaded and whether the text is non-blank.
 */
package app.playback

import android.text.Editable
import android.text.TextWatcher
import app.bridge.BrowseFileGateway

class SearchTextWatcher(private val fragment: PlaybackFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.run {
            getConvertSearchFragment().takeIf { it.isAdded }?.query(s?.toString(), false)
            BrowseFileGateway.onConvertSearchStateChanged(activity, convertViewModel?.isConvertFileLoaded?.value ?: false, s.isNullOrBlank().not(), SearchCancelAction(fragment))
        }
    }
}
