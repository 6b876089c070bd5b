/*
 * Runs one of several UI or service actions, chosen by the integer passed as computation, and
 * casts its two untyped arguments to the types that branch needs. The caller must pair the branch
 * number with arguments of matching types, because each branch casts without checking and a
 * mismatch throws ClassCastException at run time. SaveCutRecordsCoroutine.save posts branch 0 to
 * finish the edit screen on the main thread. The other branches lay out views, register an
 * observer, notify recorder listeners, color the system bars or forward calls to a sound-record
 * binder. Any value outside 0 to 9 falls into the else branch, which unbinds the recorder service.
 */
package app.audio

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recording.RecordStateListener
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.utils.DensityHelper
import com.renlano.common.utils.ViewUtils
import com.renlano.playback.newconvert.convert.ConvertViewController
import com.renlano.record.draviria.PopViewWidget
import com.renlano.record.draviria.view.PictureSelectActivity
import com.renlano.recorderservice.RecordResult
import recorder.control.RecorderViewModel
import recorder2.RecorderActionBridge
import kotlin.jvm.internal.Ref
import oplus.multimedia.soundrecorder.SoundRecordBinder
import app.lanvatix.PlaybackAudioFragment
import questionnaire3.UserSkillJsInterface
import app.player.MediaPlayerController

/**
 * Both arguments are held as Any? so that one Runnable type can carry any branch; they are read
 * only inside run.
 */
internal class DispatchRunnable(private val witExt: Any?, private val byExt: Any?, private val computation: Int) : Runnable {

    override fun run() {
        when (computation) {
            // Hands the saved record and the edit activity to finishWithResult, which dismisses
            // the saving dialog and closes the activity with a result.
            0 -> {
                SaveCutRecordsCoroutine.finishWithResult(this.witExt as Record, this.byExt as Activity)
            }
            1 -> {
                val fragment = this.witExt as PlaybackAudioFragment
                val isFirstObserve = this.byExt as Ref.BooleanRef
                // The mark list's first value lays the areas out without animation; later ones animate.
                fragment.setWaveViewAndMarkListVisible(!isFirstObserve.element)
                // Clearing the shared flag after the first run makes every later run pass true, so
                // the caller must reuse the same ref object across runs.
                isFirstObserve.element = false
            }
            2 -> {
                val tv = this.witExt as TextView
                val controller = this.byExt as ConvertViewController
                // The button is shown only when the list is at least minHeightDp tall; a null
                // recycler view counts as 0 px, which is below any positive minimum.
                if (DensityHelper.px2dip(tv.context, controller.recyclerView?.height
                            ?: 0) < controller.minHeightDp) {
                    DebugUtil.i("ConvertViewController", "showBackButtonAnimate h is too small, do not show button")
                } else {
                    tv.visibility = View.VISIBLE
                    tv.isClickable = true
                    val isResultOk = controller.speakerData?.searchResultState?.value
                    // Scrolling is turned on only when the search result state is exactly true;
                    // null and false both pass false.
                    controller.setScroll(isResultOk == true)
                    // Fades the now-visible button to full opacity over 180 ms.
                    tv.animate().setDuration(180L).alpha(1f)
                            .setInterpolator(controller.easeInterpolator).start()
                }
            }
            3 -> {
                val controller = this.witExt as MediaPlayerController
                @Suppress("UNCHECKED_CAST") val observer = byExt as Observer<Int>
                // observeForever keeps the observer registered whatever the lifecycle state, until
                // removeObserver is called for it.
                controller.playState.observeForever(observer)
            }
            4 -> {
                val recommendPopupWidget = this.witExt as PopViewWidget
                val anchorView = this.byExt as View
                DebugUtil.i("PictureRecommendPopupWidget",
                        "height: " + recommendPopupWidget.measuredHeight + "  width: " + recommendPopupWidget.measuredWidth)
                val contentLayout = recommendPopupWidget.contentLayout
                DebugUtil.i("PictureRecommendPopupWidget", "popup height: "
                        + contentLayout?.measuredHeight + " popup width: " + contentLayout?.measuredWidth)
                // A missing content layout gives 0 for both sizes, so the popup is placed as if it
                // had no size.
                val popupWidth = contentLayout?.measuredWidth ?: 0
                val popupHeight = contentLayout?.measuredHeight ?: 0
                val lp = recommendPopupWidget.popLayoutParams
                lp?.let {
                    lp.gravity = Gravity.TOP or Gravity.START
                    val gap = ViewUtils.dp2px(11f)
                    // Puts the popup's bottom 11 dp below the anchor's top. For example, anchor
                    // top 500 px, gap 33 px and popup height 200 px give topMargin 333, so the
                    // bottom edge lands at 533.
                    lp.topMargin = anchorView.top + gap.toInt() - popupHeight
                    // Centers the popup on the anchor. Left to right: anchor 100..300 and popup
                    // width 120 give (300+100-120)/2 = 140, so the popup spans 140..260. Right to
                    // left, the margin counts from the widget's right edge: with width 1080 it is
                    // 1080-100-(200+120)/2 = 820, which gives the same span.
                    lp.marginStart = if (BaseApplication.sIsRTLanguage) {
                        recommendPopupWidget.measuredWidth - anchorView.left - (anchorView.width + popupWidth) / 2
                    } else {
                        (anchorView.right + anchorView.left - popupWidth) / 2
                    }
                }
                // Reassigns the params so that the margins set above take effect before the widget
                // becomes visible.
                recommendPopupWidget.contentLayout?.layoutParams = recommendPopupWidget.popLayoutParams
                recommendPopupWidget.visibility = View.VISIBLE
            }
            5 -> {
                val activity = this.witExt as PictureSelectActivity
                val listView = this.byExt as RecyclerView
                var canScroll = true
                // The divider shows only when the content reaches past the list's bottom. An empty
                // list, or a last visible child whose bottom is above the list height, hides it.
                // For example, with height 1200, a bottom of 900 hides the divider and a bottom of
                // 1350 shows it.
                if (listView.childCount > 0) {
                    val layoutManager = listView.layoutManager as GridLayoutManager
                    val lastChildView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
                    DebugUtil.d("PictureSelectActivity-checkContentFull",
                            "${listView.height} -- ${lastChildView?.bottom ?: 0}")
                    if (listView.height > (lastChildView?.bottom ?: 0)) {
                        canScroll = false
                    }
                } else {
                    canScroll = false
                }
                activity.mBinding.divider.visibility = if (canScroll) View.VISIBLE else View.GONE
            }
            6 -> {
                val viewModel = this.witExt as RecorderViewModel
                val block = this.byExt as Function1<RecordStateListener, Unit>
                // Entries whose get() returns null are skipped, so a cleared listener is never
                // called.
                for (listenerInf in viewModel.listeners) {
                    val listener = listenerInf.get()
                    listener?.apply { block(listener) }
                }
            }
            7 -> {
                val viewModel = this.witExt as RecorderViewModel
                val action = this.byExt as String
                // Status 1 is set in three places in this order: the bridge's static status, the
                // service's status LiveData, and each listener's onSaveFileStateChange with the
                // given action.
                RecorderActionBridge.status =  1
                viewModel.service?.statusLiveData?.postValueSafe(1)
                viewModel.notifyListeners(false) { it.onSaveFileStateChange(1, action) }
            }
            8 -> {
                val activity = this.witExt as UserSkillJsInterface
                val colorStr = this.byExt as String
                // The translucent-status flag is cleared and the system-bar-background flag is
                // added before the colors are set, because window bar colors show only with that
                // flag on and translucency off.
                activity.activity.window.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and the window is left with the flags already changed.
                    val color = Color.parseColor(colorStr)
                    statusBarColor = color
                    navigationBarColor = color
                }
            }
            9 -> {
                val binder = witExt as SoundRecordBinder
                val result = byExt as RecordResult
                // Forwards the record result to the binder.
                binder.actionResult(result)
            }
            else -> {
                val binder = witExt as SoundRecordBinder
                val context = byExt as Context
                // Unbinds the recorder service, using the passed context.
                binder.unbindRecorderService(context)
            }
        }
    }
}
