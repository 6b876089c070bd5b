/*
 * Applies each new amplitude list to the ruler view and the preview bar, and swaps the loading
 * layout for the root layout once a file path is set.
 */
package editrecord

import android.text.TextUtils
import android.view.View

class AmplitudeObserver(private val fragment: EditRecordFragment) : Function1<List<Int>, Unit> {
    override fun invoke(amplitudeList: List<Int>) {
        if (!TextUtils.isEmpty(fragment.viewModel.filePath)) {
            fragment.binding?.apply {
                colorLoadLayout?.visibility = View.GONE
                rootLayout?.visibility = View.VISIBLE
            }
        }
        fragment.binding?.rulerView?.setAmplitudeList(amplitudeList)
        // The preview bar gets its own ArrayList copy of the list.
        fragment.binding?.previewBar?.setAmplitudes(ArrayList(amplitudeList))
    }
}
