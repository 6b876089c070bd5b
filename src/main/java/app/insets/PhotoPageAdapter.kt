/*
 * RecyclerView adapter whose page count and image binding come from the launcher's pending config,
 * read on each call rather than stored.
 */
package app.insets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import photoviewer.PhotoViewerLauncher

internal class PhotoPageAdapter : RecyclerView.Adapter<PhotoPageViewHolder>() {

    /**
     * Every holder ever created, kept so all can be unbound when the adapter detaches.
     */
    val holders = mutableListOf<PhotoPageViewHolder>()

    /**
     * Zero pages when there is no pending config or no image list.
     */
    override fun getItemCount(): Int = PhotoViewerLauncher.pendingConfig?.images?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoPageViewHolder {
        return PhotoPageViewHolder(parent).also { holders.add(it) }
    }

    override fun onBindViewHolder(holder: PhotoPageViewHolder, position: Int) {
        // A reused holder first unbinds the image it showed before its new position is stored.
        holder.notifyRecycled()
        holder.position = position
        PhotoViewerLauncher.pendingConfig?.bindImageView?.invoke(holder.photoView, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        holders.forEach { it.notifyRecycled() }
        holders.clear()
    }
}
