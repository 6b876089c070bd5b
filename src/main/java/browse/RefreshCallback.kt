/*
 * Handles pull-to-refresh on a BounceLayout by deciding whether to start a cloud sync. When
 * BriveZoManager is enabled, it dispatches the action checkNeedSyncFullRecovery on the
 * BriveZoManagerAction component. Interceptors run first and may settle the result; otherwise the
 * method is found and invoked by reflection. A Boolean result of true skips the cloud sync, while
 * false, null or any failure falls through to it. The other callbacks only log or do nothing.
 */
package browse

import android.view.MotionEvent
import request.ActionRequest
import app.cloud2.CloudSync
import app.brivezo.BriveZoManager
import app.device.ReflectUtils
import com.renlano.base.refresh.BounceCallBack
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CloudStaticsUtil
import holder.ResultHolder
import interceptor.ActionInterceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.Logger2
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import util.LogUtil
import util.StringBuilders

/**
 * 刷新回调实现
 * @param mLayout 布局视图
 */
class RefreshCallback(private val mLayout: BounceLayout) : BounceCallBack {
    override fun startRefresh() {
        // Stays false unless the component reports true, so by default the sync below runs.
        var performNormalSync = false
        if (BriveZoManager.isEnabled()) {
            // 调用组件方法检查是否需要全量恢复，拦截器可直接给出结果
            val request = ActionRequest(ActionRequest.ActionDescriptor("BriveZoManagerAction", "checkNeedSyncFullRecovery"))
            val componentClass = ClassRegistry.findClass(request.componentName)
            val result = ResultHolder()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            val iterator = LogUtil.concatIterator(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            // The first interceptor that returns true stops the loop, and whatever it stored in
            // result is used as is.
            while (iterator.hasNext()) {
                if (iterator.next().intercept(request, result)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectUtils.findMethod(componentClass, request.actionName)
                if (method == null) {
                    LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // Static methods are called with a null receiver. Instance methods need a
                    // registered component instance; without one, only a log entry is written.
                    val instance: Any? = if (isStatic) null else ComponentInstances.find(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        Logger2.logMissingInstance()
                    } else {
                        try {
                            val params = request.params
                            val value = if (params != null) {
                                ReflectUtils.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Non-Boolean return values are dropped, which leaves result unset.
                            if (value is Boolean) {
                                result.value = value
                            }
                        } catch (e: IllegalAccessException) {
                            // Any failure is only logged, so the refresh falls through to the
                            // normal sync.
                            Logger2.logError("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.logError("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.logError("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Null, which means neither an interceptor nor the method set a value, keeps the
            // default false.
            val fullRecovery = result.value as Boolean?
            if (fullRecovery != null) {
                performNormalSync = fullRecovery
            }
        }
        // Runs when the check was skipped, failed or returned false.
        if(!performNormalSync){
            DebugUtil.i(LOG_TAG, "refresh startRefresh")
            // 触发云端同步
            CloudSync.triggerCloudSync(mLayout.context, 3)
        }
        // Logged on every refresh, whether or not the sync was triggered.
        CloudStaticsUtil.addCloudLog(LOG_TAG, "initRefresh,startRefresh, fullRecovery="+performNormalSync)
    }

    override fun refreshCompleted() {
        DebugUtil.i(LOG_TAG, "refresh refreshCompleted")
    }

    override fun touchEventCallBack(ev: MotionEvent) {
        return
    }

    override fun startLoadingMore() {
        return
    }

    companion object {
        private const val LOG_TAG = "BrowseFragment"
    }
}
