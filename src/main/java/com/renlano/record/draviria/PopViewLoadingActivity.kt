/*
 * A small window that stays up while AddMultiDraviRiaCoroutine works on the chosen pictures on the
 * IO dispatcher. Results and cancellation reach the caller through callbacks in the companion. The
 * job is also kept in the companion, so an activity recreated with a saved bundle reuses it and
 * closes itself when it ends. A destroy while finishing runs cancelCallback, clears both callbacks
 * and cancels the job. Back presses are ignored, so only Cancel or the job closes the window.
 */
package com.renlano.record.draviria

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renlano.base.BaseActivity
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.utils.ViewUtils
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.cydavia.AddMultiDraviRiaCoroutine
import app.cydavia.DraviRiaViewModel
import java.util.ArrayList

class PopViewLoadingActivity : BaseActivity() {

    companion object {

        /**
         * Static, so each is set before launch and cleared on a finishing destroy.
         */
        var resultCallback: ((ArrayList<MarkMetaData>?) -> Int)? = null

        var cancelCallback: (() -> Unit)? = null

        private var retainedJob: Job? = null
    }

    var loadJob: Job? = null

    val viewModel: DraviRiaViewModel by lazy {
        ViewModelProvider(this).get(DraviRiaViewModel::class.java)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_pop_view_loading)
        val instance = ImageLoaderUtils
        instance.clearMemoryCache()
        // 360 dp wide on screens at least 456 dp wide, otherwise 264 dp.
        val width =
            if (ScreenUtil.getRealScreenWidth() >= ViewUtils.dp2px(456f, false)) ViewUtils.dp2px(
                360f,
                false
            ) else ViewUtils.dp2px(264f, false)
        val attr = window.attributes
        attr.verticalMargin = 0.0f
        attr.horizontalMargin = 0.0f
        attr.width = width.toInt()
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attr
        window.decorView.setPadding(0, 0, 0, 0)
        // Extras are read and the job started only on first creation; a recreation reuses
        // retainedJob.
        if (bundle == null) {
            intent.getParcelableArrayListExtra<PopPicture>("key_pop_picture_result")
                ?.let {
                    // Cleared first so the selection matches the intent exactly.
                    viewModel.selectedPictures.clear()
                    viewModel.selectedPictures.addAll(it)
                }
            val delayStartTime = System.currentTimeMillis()
            val list = ArrayList<com.renlano.common.databean.MarkMetaData>()
            val pictures = viewModel.selectedPictures
            pictures.size
            loadJob = viewModel.viewModelScope.launch(
                Dispatchers.IO,
                block = AddMultiDraviRiaCoroutine(this, list, delayStartTime)
            )
            retainedJob = loadJob
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            finishSilently()
        }
        if (bundle != null) {
            loadJob = retainedJob
            // The job closes the activity that started it, so a recreated one closes itself when
            // the job ends (at once if it already has).
            loadJob?.invokeOnCompletion { runOnUiThread { finishSilently() } }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped on a configuration change so the retained job survives; on a finishing destroy,
        // cancelCallback runs whatever ended the job.
        if (isFinishing) {
            cancelCallback?.invoke()
            resultCallback = null
            cancelCallback = null
            loadJob?.cancel()
            retainedJob = null
        }
        // The image memory cache is cleared on every destroy, as it is on creation.
        ImageLoaderUtils.clearMemoryCache()
    }

    fun finishSilently() {
        finish()
        // The window closes with no transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {}
}
