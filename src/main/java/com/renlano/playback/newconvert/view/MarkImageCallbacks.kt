package com.renlano.playback.newconvert.view

import android.widget.ImageView
import com.renlano.common.databean.markdata.MarkDataBean

object MarkImageCallbacks {

    /**
     * Declared as a fun interface so a lambda can be passed.
     */
    fun interface MarkImageListener {
        /**
         * 每次绑定image到ImageView上的时候，回调起来
         */
        fun onMarkImageBound(imageView: ImageView, markDataBean: MarkDataBean)
    }
}
