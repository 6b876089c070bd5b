/*
 * Reacts to the mark-edit state. For values 1 and 3 it reloads sentence marks from the adapter's
 * paragraphs, rebuilds the search metadata and the item list, and redraws the whole list. Every
 * other value is only logged.
 */
package app.convert.callbacks

import app.convert.ConvertListUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.newconvert.convert.ConvertViewController

class LastMarkActionObserver(private val controller: ConvertViewController) : (Int) -> Unit {

    override fun invoke(lastMarkAction: Int) {
        DebugUtil.i("ConvertViewController", "lastMarkAction changed $lastMarkAction")
        if (lastMarkAction == 1
            || lastMarkAction == 3) {
            controller.loadSubSentenceMarks(controller.adapter?.mParagraphs)
            controller.speakerData?.apply {
                // The search metadata comes from speakerData.convertContents, while marks and
                // items use the adapter's mParagraphs. ConvertContentInitAction sets both from the
                // same list.
                searchResults = ConvertListUtil.getTextMetaDataList(convertContents)
            }
            controller.adapter?.apply {
                mItems = ConvertListUtil.getTextOrImageItems(mParagraphs)
            }
            controller.adapter?.notifyDataSetChanged()
        }
    }

}
