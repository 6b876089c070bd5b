package app.listener

import android.view.View
import app.markList.MarkListAdapter
import app.photoviewer.PhotoViewerLauncher
import com.renlano.common.databean.markdata.MarkDataBean

/**
 * A tap on a mark's picture in the marks list opens the photo viewer on it, paging through the
 * list's picture marks.
 */
class PhotoClickListener(
    val adapter: MarkListAdapter,
    val bean: MarkDataBean,
    val holder: MarkListAdapter.MarkViewHolder,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val pictures = adapter.differ.currentList.filter { it.fileExists() }
        PhotoViewerLauncher.startWithBigImage(v.context, pictures, pictures.indexOf(bean), holder.photoImage, null)
    }
}
