package app.listener

import app.convert.search.ConvertSearchFragment
import app.playback.PlaybackFragment
import app.popup.TextImageItemAdapter

/**
 * A tap on a speaker in a transcript list, given the paragraph's index; [kind] picks the list.
 * 2: the transcript search, which renames the speaker through the text tab beside it.
 */
class ClickPositionListener(val owner: Any, val kind: Int) : TextImageItemAdapter.OnItemClickListener {
    override fun onClick(position: Int) {
        when (kind) {
            2 -> {
                val search = owner as ConvertSearchFragment
                val page = search.parentFragment as? PlaybackFragment
                page?.getConvertFragment()?.convertManager?.convertViewController?.onClick(position)
            }
        }
    }
}
