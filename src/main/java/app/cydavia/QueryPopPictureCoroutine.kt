/*
 * Polls for camera pictures in the given time slices, then shows them in a bubble over the
 * recorder activity. A child async first waits 300 ms, then tries findPicturesInTimeSlices up to
 * five times, 300 ms apart, logging failures instead of rethrowing them. A non-empty result
 * switches to Main. There the controller's pictures, popView and dismissTimer are set or reused,
 * the widget is added to the pop view container and anchored on the mark-photo button, and the
 * hide timer starts.
 */
package app.cydavia

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.TipUtil
import com.renlano.record.R
import com.renlano.record.RecorderActivity
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.PopTimeSlice
import com.renlano.record.draviria.PopViewController
import com.renlano.record.draviria.PopViewWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class QueryPopPictureCoroutine(
    private val timeSlices: List<PopTimeSlice>,
    private val controller: PopViewController,
) {

    suspend fun execute() {
        coroutineScope {
            val popPicturesDeferred = async {
                val queryCounterMax = 5
                var queryCounter = queryCounterMax
                var popPictures = listOf<PopPicture>()
                if (queryCounter in 1..queryCounterMax) {
                    delay(300L)
                    while (true) {
                        // The counter drops before each try. After the fifth try it is 0, outside
                        // 1..5, which ends the loop. The logged count, max minus counter, is the
                        // number of tries made.
                        queryCounter--
                        try {
                            popPictures = findPicturesInTimeSlices(timeSlices)
                        } catch (throwable: Throwable) {
                            DebugUtil.e("PopViewController", "queryPopPicture count: $queryCounter, error: $throwable")
                        }
                        if (popPictures.isNotEmpty()) {
                            DebugUtil.i("PopViewController", "查询次数：${queryCounterMax - queryCounter}")
                            break
                        } else if (queryCounter !in 1..queryCounterMax) {
                            DebugUtil.i("PopViewController", "查询次数：${queryCounterMax - queryCounter}")
                            break
                        } else {
                            delay(300L)
                        }
                    }
                } else {
                    DebugUtil.i("PopViewController", "查询次数：${queryCounterMax - queryCounter}")
                }
                return@async popPictures
            }
            val popPictures = popPicturesDeferred.await()
            if (popPictures.isNotEmpty()) {
                DebugUtil.i("PopViewController", "相机图片查询不为空，显示气泡")
                withContext(Dispatchers.Main) {
                    // The feature flag is checked on the main thread. When the feature is off,
                    // nothing is shown, although the query already ran.
                    if (FunctionOption.isSupportEllaTiaRecommend().not()) {
                        return@withContext
                    }
                    DebugUtil.i("PopViewController", "showPopView")
                    // 显示相机图片推荐时，关闭可能存在的功能变更通知tips
                    TipUtil.dismissSelf("key_tips_picture_mark_change")
                    // Pictures are stored before the host checks, so they stay set even when the
                    // bubble cannot be shown.
                    controller.pictures = popPictures
                    // The host must be null or a RecorderActivity. A null host, container or
                    // anchor ends this step without showing anything.
                    val activity = controller.host as RecorderActivity? ?: return@withContext
                    val recorderView = activity.getPopViewContainer() ?: return@withContext
                    val popUpAnchorView = activity.findViewById<View>(R.id.ib_mark_photo_layout) ?: return@withContext
                    // 先把已添加到recorderView的气泡移除
                    controller.popView?.also {
                        if (recorderView.indexOfChild(it) != -1) {
                            recorderView.removeView(it)
                        }
                    }
                    if (controller.popView == null) {
                        controller.popView = PopViewWidget(recorderView.context)
                    }
                    // 气泡从窗口移除以后，恢复锚点View的Tips显示
                    controller.popView?.also {
                        // Tips are enabled only if the widget is detached right now. After that,
                        // the listener toggles them. A new listener is added on each show and
                        // removes itself on detach.
                        with(TipUtil) { popUpAnchorView.setEnableShow(!ViewCompat.isAttachedToWindow(it)) }
                        it.addOnAttachStateChangeListener(
                            PopViewAttachListener(
                                popView = it,
                                anchorView = popUpAnchorView
                            )
                        )
                    }

                    recorderView.addView(
                        controller.popView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    controller.popView?.also {
                        // Position, red-dot count, pictures and click handling are applied after
                        // the widget is added to the container.
                        it.setPopUpLocation(popUpAnchorView)
                        it.setRedDotNum(popPictures.size)
                        it.setPopPictures(popPictures)
                        it.setPopUpOnClickListener(controller)
                    }
                    // The timer is created once per controller and reused on later shows.
                    if (controller.dismissTimer == null) {
                        controller.dismissTimer = PopViewHideTimer(recorderView, controller)
                    }
                    controller.dismissTimer?.start()
                    BuryingPoint.shouPopNumber()
                }
            } else {
                DebugUtil.i("PopViewController", "相机图片查询为空，无需显示气泡")
            }
        }
    }
}
