/*
 * View holder for one pager page, a full-size frame holding a single PhotoView built from the
 * pending config's save and scale settings at creation time. The holder records the position the
 * adapter bound and hands it back to the config's unbind callback when recycled.
 */
package app.insets

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennevel.photoview.PhotoView
import photoviewer.PhotoViewerLauncher

internal class PhotoPageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.createPageLayout()) {

    /**
     * Lazy lookup works because createPageLayout adds the PhotoView as the frame's only child.
     */
    val photoView by lazy {
        (itemView as ViewGroup).getChildAt(0) as PhotoView
    }

    // Position bound by the adapter, or NO_POSITION while unbound
    @JvmField
    var position = RecyclerView.NO_POSITION

    fun notifyRecycled() {
        // Skips unbinding while unbound, since NO_POSITION is negative.
        if (this.position >= 0) {
            PhotoViewerLauncher.pendingConfig?.unbindImageView?.invoke(this.photoView, this.position)
        }
    }
}

private fun ViewGroup.createPageLayout(): FrameLayout {
    val container = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
    val photoView = PhotoView(container.context).apply {
        // Enabled only when the config allows saving, and disabled when there is no config.
        isEnabled = PhotoViewerLauncher.pendingConfig?.enableSave ?: false
        scaleType = PhotoViewerLauncher.pendingConfig?.scaleType ?: ImageView.ScaleType.FIT_CENTER
    }
    container.addView(
        photoView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
    return container
}
