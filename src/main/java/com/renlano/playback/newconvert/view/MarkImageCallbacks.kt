package com.renlano.playback.newconvert.view

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.mark.sort.ConvertContentItem
import app.playback.listener.PictureClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils.intoRoundImage
import com.renlano.playback.newconvert.view.TextImageMixLayoutHelper.TextImageMixLayoutDrawAttr
import kotlin.jvm.internal.Ref
import com.renlano.common.databean.markdata.MarkDataBean

class MarkImageCallbacks {

    /**
     * Declared as a fun interface so a lambda can be passed.
     */
    fun interface MarkImageListener {
        /**
         * 每次绑定image到ImageView上的时候，回调起来
         */
        fun onMarkImageBound(imageView: ImageView, markDataBean: MarkDataBean)
    }

    /**
     * Loads the picture of a picture mark into the transcript row, rounded by drawAttr, and makes a
     * tap on it open the picture. The top margin follows what came before it (a text segment, a
     * picture, or the paragraph's start). Returns the picture's uri and its load data, or null
     * when the item has no picture.
     */
    fun setUpImageView(
        context: Context,
        item: ConvertContentItem,
        imageMetaData: ConvertContentItem.ImageMetaData,
        imageView: ShapeableImageView,
        isFirstOne: Boolean,
        isLastOne: Boolean,
        lastItemType: Int,
        listener: MarkImageListener?,
        drawAttr: TextImageMixLayoutDrawAttr
    ): Pair<Uri?, ImageLoadData>? {
        val bean = imageMetaData.imageItem ?: return null
        val params = imageView.layoutParams as? android.view.ViewGroup.MarginLayoutParams
        params?.let {
            it.topMargin = when {
                isFirstOne -> drawAttr.firstItemTopMargin
                lastItemType == 1 -> drawAttr.marginBetweenImages
                lastItemType == 0 -> drawAttr.marginBetweenTextAndImage
                else -> 0
            }
            it.bottomMargin = if (isLastOne) drawAttr.lastItemButtomMargin else 0
            imageView.layoutParams = it
        }
        val file = bean.src()
        val loadData = ImageLoadData(file, 0, 0)
        imageView.intoRoundImage(loadData, drawAttr.roundedCornerRadisInDp)
        val beanRef = Ref.ObjectRef<MarkDataBean>()
        beanRef.element = bean
        imageView.setOnClickListener(PictureClickListener(listener, imageView, item, beanRef))
        return Pair(Uri.fromFile(file), loadData)
    }
}
