/*
 * A view model that follows the recording page going to the background and back, and offers
 * pictures taken meanwhile in a pop-up bubble. Going to the background while recording (status 1)
 * opens a time slice in PopTimeSliceManager. Coming back closes it and starts a query coroutine
 * over a copy of the slices. Tapping the bubble opens the photo viewer for one picture, through a
 * reflective component call guarded by interceptors, or PictureSelectActivity for several. It also
 * drives a read-image-permission tips controller on resume.
 */
package com.renlano.record.draviria

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cydavia.QueryPopPictureCoroutine
import kotlinx.coroutines.launch
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.record.R
import com.renlano.record.RecorderActivity
import com.renlano.record.draviria.view.PictureSelectActivity
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList
import kotlinx.coroutines.Job
import app.photoviewer.PhotoViewerLauncher
import app.cydavia.ForegroundChecker
import app.cydavia.PopPictureCallback
import app.cydavia.PopTimeSliceManager
import app.cydavia.ReadImageTipsController
import app.cydavia.PopViewHideTimer
import popview.PopViewHost
import recordpage.ReadImageTipsState
import app.recorder.api.RecorderFacade
import recorder2.RecorderActionBridge
import app.device.ReflectUtils
import interceptor.ActionInterceptor
import logging.Logger2
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import ref.ObjectRef
import request.ActionRequest
class PopViewController : ViewModel(),
    View.OnClickListener,
    ForegroundChecker,
    DefaultLifecycleObserver {

    /**
     * Every use casts this to RecorderActivity.
     */
    var host: PopViewHost? = null
    var popView: PopViewWidget? = null
    var dismissTimer: PopViewHideTimer? = null
    var foreground = false
    /**
     * Starts true, so an onBackground before the first onForeground opens no slice; onForeground
     * sets it to false.
     */
    var isBackground = true
    /**
     * The size picks the click path: 1 opens the viewer, more than 1 opens the selection screen, 0
     * opens nothing.
     */
    var pictures: List<PopPicture> = emptyList()
    var loadJob: Job? = null
    var lastPauseTime = -1L
    var recommendTask: ReadImageTipsController? = null

    /**
     * If the feature is on and recording is running (status 1) when the controller is built, the
     * manager's slice is ended at the current recording time.
     */
    init {
        val manager = PopTimeSliceManager
        val currentStatus = RecorderActionBridge.getCurrentStatus()
        DebugUtil.d("PopTimeSliceManager", "onBindRecorderActivityOnCreate currentStatus: $currentStatus")
        val currentTime = RecorderActionBridge.getCurrentTime()
        if (FunctionOption.isSupportEllaTiaRecommend()) {
            DebugUtil.i("PopTimeSliceManager", "unRegisterTimeSliceWhenNoRecorderActivity")
            if (currentStatus == 1) {
                manager.endTimeSlice(currentTime)
            }
        }
        recommendTask = ReadImageTipsController(this)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.cl_popup_root_view) {
            // The bubble closes at once and counts as a user action, so the non-user dismiss event
            // is not reported.
            dismissPopView(true, false)
            val context = view?.context as? RecorderActivity
            if (null != context) {
                if (pictures.size == 1) {
                    val imageView = view?.findViewById<ImageView>(R.id.iv_picture_recommendation)
                    // Skipped when the viewer is already on top of this task, so repeated taps
                    // don't stack viewers.
                    if (ActivityTaskUtils.topActivity(context.taskId) !is PhotoViewerActivity) {
                        val data = pictures
                        val helper = context.draviRiaHelper
                        if (helper != null) {
                            helper.delegate?.setVisible(true)
                            val launchContext = helper.activity
                            val callback = PopPictureCallback(helper)
                            // When the launcher is disabled, nothing opens for a single picture.
                            if (PhotoViewerLauncher.isEnabled()) {
                                // route the call to the photo viewer component by reflection
                                val builder = ActionRequest.Builder("PhotoViewer", "startWithMultiPictureSelect")
                                // The target method receives, in order, the context, the picture
                                // list, the shared image view, request code 1003 and the callback.
                                builder.params = arrayOf<Any?>(launchContext, data, imageView, 1003, callback)
                                val request = builder.build()
                                val componentClass = ClassRegistry.getComponentClass(request.componentName)
                                val result = ObjectRef<Any?>()
                                // Global interceptors run before the request's own; the first that
                                // returns true stops the loop and the method is never called.
                                val interceptors = ArrayList<ActionInterceptor>()
                                interceptors.addAll(ClassRegistry.globalInterceptors)
                                interceptors.addAll(request.interceptors)
                                var intercepted = false
                                for (interceptor in interceptors) {
                                    if (interceptor.intercept(request, result)) {
                                        intercepted = true
                                        break
                                    }
                                }
                                if (!intercepted) {
                                    // Stays null for a static method; a non-static one needs an
                                    // instance from ComponentInstances, and if there is none, the
                                    // failure is only logged.
                                    var instance: Any? = null
                                    val method = ReflectUtils.findMethod(componentClass, request.actionName)
                                    if (method == null) {
                                        Logger2.logMessage(
                                            "actionMethod is null " + request.componentName +
                                                ",action = " + request.actionName
                                        )
                                    } else if ((method.modifiers and Modifier.STATIC) == 0 &&
                                        ComponentInstances.getInstance(request.componentName, componentClass)
                                            .also { instance = it } == null
                                    ) {
                                        Logger2.logInstanceNotFound()
                                    } else {
                                        // Every failure is logged and not rethrown, so the click
                                        // still reaches the burying point.
                                        try {
                                            val params = request.params
                                            // With params, ReflectUtils.invoke passes the array as
                                            // arguments; without, the method is called with none.
                                            val ret = if (params != null) {
                                                ReflectUtils.invoke(method, instance, params)
                                            } else {
                                                method.invoke(instance)
                                            }
                                            if (ret is Void) {
                                                result.value = ret
                                            }
                                        } catch (e: IllegalAccessException) {
                                            Logger2.logError("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            Logger2.logError("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            Logger2.logError("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (pictures.size > 1) {
                    val utils = ActivityTaskUtils
                    DebugUtil.i("taskFirst", utils.topActivity(context.taskId).toString())
                    // Several pictures open the selection screen unless it is already on top.
                    if (utils.topActivity(context.taskId) !is PictureSelectActivity) {
                        val markData = RecorderFacade.getMarkData()
                        val intent = Intent()
                        // Marks and pictures travel as parcelable lists under "marks" and
                        // "popPictures".
                        intent.putParcelableArrayListExtra("marks", ArrayList(markData))
                        intent.putParcelableArrayListExtra("popPictures", ArrayList(pictures))
                        intent.setClass(context, PictureSelectActivity::class.java)
                        val helper = context.draviRiaHelper
                        if (helper != null) {
                            // Launch errors are caught and logged so the click handler does not
                            // throw.
                            try {
                                helper.delegate?.setVisible(true)
                                helper.activityLauncher?.launch(intent)
                            } catch (e: Exception) {
                                DebugUtil.e(helper.tag, "launch error", e)
                            }
                        }
                    }
                }
            }
            // Counted on every tap of the root view, even when nothing was opened.
            BuryingPoint.clickOnPopNumber()
        }
    }

    fun dismissPopView(execByClickPopTips: Boolean = false, anim: Boolean = true) {
        DebugUtil.i(TAG, "dismissPopView")
        // The pending query is cancelled first so it cannot show a bubble after the dismissal.
        loadJob?.cancel()
        host?.let { host ->
            val activity = host as RecorderActivity
            activity.getPopViewContainer()?.apply {
                // With no bubble, the whole function returns: the timer is not cancelled and no
                // event is sent.
                val view = popView ?: return
                // The view is touched only if it is still a child of the container; the animated
                // path lets the widget hide itself.
                if (this.indexOfChild(view) != -1) {
                    if (anim) {
                        view.hidePopView()
                    } else {
                        removeView(view)
                    }
                }
                // The reference is cleared even when the view was no longer attached.
                popView = null
                dismissTimer?.cancel()
                if (!execByClickPopTips) BuryingPoint.dismissPopNumberExcludeUserAction()
            }
        }
    }

    fun onBackground() {
        DebugUtil.i(TAG, "onBackground")
        foreground = false
        dismissPopView(anim = false)
        // Slices are cleared only if more than 150 ms passed since lastPauseTime; e.g. a pause at
        // 10000 and this call at 10100 gives 100, so the slices stay.
        val diff = SystemClock.elapsedRealtime() - lastPauseTime
        if (diff > 150) {
            val timeSlices = PopTimeSliceManager.timeSlices
            timeSlices.clear()
            DebugUtil.i("PopTimeSliceManager", "reset-timeSlices = $timeSlices")
        }
        val hasLessThanMax50 = RecorderActionBridge.getMarkList<Any>().size < 50
        // -1 when there is no host.
        val requestCode = host?.let {
            (it as RecorderActivity).getRequestCode()
        } ?: -1
        DebugUtil.i(
            TAG,
            "requestCode = $requestCode, supportMarkRecommend == " + FunctionOption.isSupportEllaTiaRecommend()
        )
        // Only request code -1 or 1001 allows a slice.
        val hasSupportRequestCode = intArrayOf(-1, 1001).contains(requestCode)
        // Needs the feature, an allowed code, not already in the background, and fewer than 50
        // marks; setting isBackground stops a second call from opening another slice.
        if (FunctionOption.isSupportEllaTiaRecommend() && hasSupportRequestCode && !isBackground && hasLessThanMax50) {
            DebugUtil.i(TAG, "doRecordBackground")
            isBackground = true
            if (RecorderActionBridge.getCurrentStatus() == 1) {
                PopTimeSliceManager.startTimeSlice(RecorderActionBridge.getCurrentTime())
            }
        } else {
            DebugUtil.w(
                TAG,
                "onBackgroun ,hasSupportRequestCode=$hasSupportRequestCode, isBackground=$isBackground" +
                    ",hasLessThanMax50=$hasLessThanMax50"
            )
        }
    }

    /**
     * Back on the page: the slice opened when it went to the background ends, and the camera
     * pictures taken in the slices are looked for; found ones show in the bubble.
     */
    fun onForeground() {
        foreground = true
        // The slice is ended only while status is 1.
        if (RecorderActionBridge.getCurrentStatus() == 1) {
            PopTimeSliceManager.endTimeSlice(RecorderActionBridge.getCurrentTime())
        }
        isBackground = false
        // A copy, so the query works on a fixed list even if the manager's list changes.
        val timeSlices = PopTimeSliceManager.timeSlices.toList()
        if (FunctionOption.isSupportEllaTiaRecommend() && timeSlices.isNotEmpty()) {
            // Any earlier query is cancelled, so only the latest result shows the bubble.
            loadJob?.cancel()
            loadJob = viewModelScope.launch { QueryPopPictureCoroutine(timeSlices, this@PopViewController).execute() }
        }
    }

    override fun isForeground(): Boolean {
        return foreground
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Pending tips callbacks are dropped. With recommendTask null, checkReadImagePermission
        // and updateRecommendState then do nothing.
        recommendTask?.handler?.removeCallbacksAndMessages(null)
        recommendTask = null
    }

    override fun onResume(owner: LifecycleOwner) {
        // The permission tip is re-checked on every resume.
        checkReadImagePermission()
    }

    override fun onCleared() {
        super.onCleared()
        host = null
        popView = null
        dismissTimer?.cancel()
        dismissTimer = null
        // The shared slices are cleared as well, so a new controller starts with none.
        PopTimeSliceManager.clearTimeSlices()
        loadJob?.cancel()
    }

    fun checkReadImagePermission() {
        if (!BaseUtil.isAndroidUOrLater()) return
        // null when there is no host, which goes to the log branch.
        val canShowReadImageSnackOnResume = host?.let {
            // 1 while the notification permission snack bar is to be shown.
            (it as RecorderActivity).snackBarState != 1
        }

        if (canShowReadImageSnackOnResume == true) {
            recommendTask?.apply {
                val readImageSnackBarParent = host?.let {
                    (it as RecorderActivity).contentView
                }
                if (ReadImageTipsState.isSupportReadImageTip && needShowReadImageTips) {
                    // Any pending post is removed first, so this path leaves at most one queued.
                    handler.removeCallbacks(showTipsRunnable)
                    showTipsRunnable.parentView = readImageSnackBarParent
                    handler.post(showTipsRunnable)
                }
            }
        } else {
            DebugUtil.i(TAG,
                "checkImagesPermissionShowTips not match canShowReadImageSnackOnResume=$canShowReadImageSnackOnResume")
        }
    }

    fun updateRecommendState() {
        if (!BaseUtil.isAndroidUOrLater()) return
        // If a tip is already due, it goes straight to the show check.
        if (recommendTask?.needShowReadImageTips == true) {
            checkReadImagePermission()
        } else {
            if (null != recommendTask) {
                val ifRecording = RecorderActionBridge.isRecording()
                if (!ifRecording) {
                    DebugUtil.d(TAG, "current is not recording return")
                } else {
                    val tipsState: Boolean = ReadImageTipsState.isSupportReadImageTip
                    if (tipsState) {
                        // The flag is only raised while recording, when tips are supported and
                        // only user-selected visual access is granted; the tip then shows on the
                        // next checkReadImagePermission, such as the next resume.
                        if(PermissionUtils.hasOnlyReadVisualUserSelectedPermission()) {
                            recommendTask?.apply {
                                needShowReadImageTips = true
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "PopViewController"
    }
}
