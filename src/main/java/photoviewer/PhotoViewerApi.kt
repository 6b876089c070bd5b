/*
 * Opens the photo viewer for a list of PhotoViewerData items. Both launchers build one
 * ImageLoadData per item from its src. The PhotoViewerConfig callbacks they pass load an image
 * into a view on bind; on unbind they blank the view and evict that image from the memory cache.
 * Every callback uses indexes into that same list. The config reaches the viewer through
 * PhotoViewerLauncher, and updateImageView edits that held config afterwards.
 */
package photoviewer

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.mimelia.ConfigKey
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.modulerouter.photoviewer.PhotoViewerData

object PhotoViewerApi {
    /**
     * 启动大图预览的相册列表
     */
    @ConfigKey("startWithBigImage")
    fun <T : PhotoViewerData>startWithBigImage(context: Context?, data: List<T>, position: Int, from: ImageView?, imageViewListener: ((T?) -> Unit)?) {
        // Any other context, null included, does nothing.
        if(context is AppCompatActivity) {
            val topTask = ActivityTaskUtils.topActivity(context.taskId)
            // Returns when the viewer already tops this activity's task, so a second one is not
            // stacked on it.
            if (topTask is PhotoViewerActivity) {
                return
            }
            val imageLoadItems = ArrayList<ImageLoadData>(data.size)
            data.forEach {
                imageLoadItems.add(
                    ImageLoadData(
                        it.src() ?: "",
                        720,
                        1080,
                    )
                )
            }
            ImageLoaderUtils.clearMemoryCache()
            // onItemSelected passes null to imageViewListener when the index is outside data. This
            // launch uses request code 1001.
            context.startPhotoViewer(
                PhotoViewerConfig(
                    images = data,
                    bindImageView = {imageView, index ->
                        imageLoadItems.getOrNull(index)?.let {
                            // intoBigImage is an extension from ImageLoaderUtils, brought into
                            // scope by with.
                            with(ImageLoaderUtils) { imageView.intoBigImage(it) }
                        }
                    },
                    unbindImageView = {imageView, index->
                        imageView.setImageDrawable(null)
                        imageView.setImageBitmap(null)
                        imageLoadItems.getOrNull(index)?.let {
                            ImageLoaderUtils.clearMemoryCacheByKey(it)
                        }
                    },
                    startPosition = position,
                    onItemSelected = {
                        imageViewListener?.invoke(data.getOrNull(it))
                    },
                    imageView = from,
                    sourceProvider = {
                        imageLoadItems.getOrNull(it)?.src
                    }
                ),
                1001
            )
        }
    }

    /**
     * 启动大图预览的相册列表
     */
    @ConfigKey("startWithMultiPictureSelect")
    fun <T : PhotoViewerData>startWithMultiPictureSelect(
        context: AppCompatActivity,
        data: List<T>,
        from: ImageView?,
        requestCode: Int,
        resultListener: ((T) -> Unit)?
    ) {
        val imageLoadItems = ArrayList<ImageLoadData>(data.size)
        data.forEach {
            imageLoadItems.add(
                ImageLoadData(
                    it.src() ?: "",
                    720,
                    1080,
                )
            )
        }
        // Unlike startWithBigImage, this skips the top-activity check and the cache clearing, and
        // it lets the caller pick the request code.
        context.startPhotoViewer(
            PhotoViewerConfig(
                images = data,
                bindImageView = { imageView: ImageView?, position: Int ->
                    imageLoadItems.getOrNull(position)?.let {
                        if(imageView != null) {
                            with(ImageLoaderUtils) { imageView.intoBigImage(it) }
                        }
                    }
                },
                unbindImageView = { imageView, position ->
                    imageView.setImageDrawable(null)
                    imageView.setImageBitmap(null)
                    imageLoadItems.getOrNull(position)?.let {
                        ImageLoaderUtils.clearMemoryCacheByKey(it)
                    }
                },
                showIndicator = false,
                imageView = from,
                resultListener = {
                    val chooseItem = ArrayList<T>(it.size)
                    it.forEach {
                        // Each chosen item is cast back to T, and only the first is passed to
                        // resultListener.
                        chooseItem.add(it as T)
                    }
                    resultListener?.invoke(chooseItem.first())
                },
                sourceProvider = {
                    imageLoadItems.getOrNull(it)?.src
                }
            ),
            requestCode
        )
        // Counted after the viewer launch has been requested.
        BuryingPoint.showPhotoViewerNumber()
    }

    //更新当前预览配置关联的图片
    @ConfigKey("updateImageView")
    fun updateImageView(imageView: ImageView?){
        // Affects only a config still held by PhotoViewerLauncher; when none is held, this does
        // nothing.
        PhotoViewerLauncher.pendingConfig?.imageView = imageView
    }
}
