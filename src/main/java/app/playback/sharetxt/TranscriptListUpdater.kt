/*
 * Shows a transcript list in the fragment. A null or empty list hides both the content list and
 * the loading view. Otherwise the view model's file name, time, theme and person values are copied
 * onto the adapter together with the items, and the list is made visible.
 */
package app.playback.sharetxt

import android.view.View
import app.mark.sort.ConvertContentItem

class TranscriptListUpdater(private val fragment: ShareWithTxtFragment) :
    Function1<List<ConvertContentItem>?, Unit> {
    override fun invoke(list: List<ConvertContentItem>?) {
        if (list.isNullOrEmpty()) {
            fragment.binding.contentList.visibility = View.GONE
            fragment.binding.loadingView.visibility = View.GONE
        } else {
            // Missing view-model values fall back to empty strings, so the adapter never receives
            // nulls here.
            val playName = fragment.viewModel.fileNameData.value ?: ""
            val createTime = fragment.viewModel.timeData.value ?: ""
            val subject = fragment.viewModel.themeData.value ?: ""
            val roles = fragment.viewModel.personData.value ?: ""

            // set common data
            fragment.adapter?.apply {
                this.playName = playName
                this.createTime = createTime
                this.subject = subject
                this.roles = roles
                this.items = list
                notifyDataSetChanged()
            }
            fragment.adapter?.notifyDataSetChanged()
            fragment.binding.contentList.visibility = View.VISIBLE
            fragment.binding.loadingView.visibility = View.GONE
        }
    }
}
