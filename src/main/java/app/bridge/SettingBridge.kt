/*
 * Forwards settings calls by action name to the class registered for the "Setting" target, guarded
 * by a lazily computed DimenUtil switch. Three methods share one inline path: build an
 * ActionRequest and offer it to the request's own and the default interceptors. Then they find the
 * action's method and invoke it reflectively, on a registry instance unless the method is static.
 * The page-name lookup goes through StitchManager.execute instead. Lookup and call failures are
 * logged and swallowed, so the query answers false and the launch methods return without effect.
 */
package app.bridge

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import interceptor.ActionInterceptor
import ref.ObjectRef
import request.ActionRequest
import logging.Logger2
import util.DimenUtil
import util.LogUtil
import util.StringBuilders
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object SettingBridge {

    /**
     * Computed on first access and then reused; each method below returns its default when it is
     * false.
     */
    private val enabled by lazy { DimenUtil.isSupported("Setting") }

    /**
     * Lets callers check the switch without dispatching anything.
     */
    fun isEnabled() = enabled

    /**
     * Page class names of the settings module; null when the switch is off or the action is missing.
     */
    @JvmStatic
    fun getPageNameInSetting(): Array<String>? {
        if (!isEnabled()) return null
        // Goes through the generic StitchManager.execute with Array<String> as the expected type,
        // not the inline dispatch used below.
        return stitch.StitchManager.execute<Array<String>>("Setting", "getPageNameInSetting")
    }

    /**
     * Answers whether the record-mode red dot should show. Returns false when the switch is off,
     * no method or receiver is found, the call throws, or the result is not a Boolean; a consuming
     * interceptor decides through the holder.
     */
    @JvmStatic
    fun isShowRecordModeRedDot(): Boolean {
        if (!isEnabled()) return false
        val action = ActionRequest.ActionDescriptor(
            "Setting",
            "getShowRecordModeRedDot"
        )
        // With no arguments, the request is built from the descriptor alone; the action asked of
        // the target is "getShowRecordModeRedDot", not this function's name.
        val classinfo = ActionRequest(
            action
        )
        val clazz = ClassRegistry.find(classinfo.target)
        // flag0 stays 1, so isStaticMethod below is decided by the target method's STATIC modifier
        // alone.
        var flag0 = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        // Interceptors are asked in the iterator's order, and the first that returns true stops
        // the rest and the reflective call.
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            val actionMethod = ReflectUtils.findMethodByAction(clazz, classinfo.action)
            if (actionMethod == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    classinfo.target,
                    ",action = ",
                    classinfo.action,
                    "message"
                )
            } else {
                if (actionMethod.modifiers and Modifier.STATIC != 0) {
                    isStaticMethod = flag0 != 0
                } else {
                    isStaticMethod = false
                }
                if (!isStaticMethod) {
                    instance = ComponentInstances.getInstance(classinfo.target, clazz)
                }
                // instance is null here only when the method is static; a missing receiver for an
                // instance method goes to the else branch and is logged.
                if (isStaticMethod || instance != null) {
                    try {
                        val args = classinfo.args
                        val methodResult: Any? = if (args != null) {
                            ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                        } else {
                            actionMethod.invoke(instance)
                        }
                        // Example: a target returning false stores false and the answer is false;
                        // returning null leaves the holder empty, which also answers false.
                        if (methodResult is Boolean) {
                            interceptResult.element = methodResult
                        }
                    } catch (e: IllegalAccessException) {
                        Logger2.logError("StitchManager", "execute", e)
                    }catch (e: InvocationTargetException) {
                        Logger2.logError("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        Logger2.logError("StitchManager", "execute", e)
                    }
                } else {
                    Logger2.logMissingInstance()
                }
            }
        }
        // A null holder gives false; an interceptor that stores something must store a Boolean, or
        // this cast throws a ClassCastException.
        return (interceptResult.element as Boolean?) ?: false
    }

    /**
     * Passes activity and disableDialogFun to the target's "launchBootRegPrivacy" action; a null
     * activity is still passed on as a null element. The function returns nothing, and failures
     * are only logged.
     */
    @JvmStatic
    fun launchBootRegPrivacy(activity: Activity?, disableDialogFun: (AlertDialog) -> Unit) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("Setting", "launchBootRegPrivacy")
        val classinfo =
            StringBuilders.buildRequest(action, arrayOf<Any?>(activity, disableDialogFun), action)
        val clazz = ClassRegistry.find(classinfo.target)
        var flag0 = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            // Stays null for a static target method, which Method.invoke accepts.
            var instance: Any? = null
            val actionMethod = ReflectUtils.findMethodByAction(clazz, classinfo.action)
            if (actionMethod == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    classinfo.target,
                    ",action = ",
                    classinfo.action,
                    "message"
                )
                return
            }
            if (actionMethod.modifiers and Modifier.STATIC != 0) {
                isStaticMethod = flag0 != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // Instance methods need a receiver from the component registry; without one the
                // launch is dropped after logging.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                // Both arguments travel in args, so this branch normally runs for this request.
                val methodResult: Any? = if (args != null) {
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Void) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // Errors raised while launching are logged and not rethrown to the caller.
                Logger2.logError("StitchManager", "execute", e)
                return
            }catch (e: InvocationTargetException) {
                Logger2.logError("StitchManager", "execute", e)
                return
            } catch (e: Exception) {
                Logger2.logError("StitchManager", "execute", e)
                return
            }
        }
    }

    /**
     * Passes activity and the fragment type code to the "launchRecordPrivacy" action; the meaning
     * of the code is left to the target. It returns nothing, and failures are only logged.
     */
    @JvmStatic
    fun launchRecordPrivacy(activity: Activity?, fragmentClassNameType: Int) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("Setting", "launchRecordPrivacy")
        // fragmentClassNameType is boxed to an Integer in the argument array.
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(activity, fragmentClassNameType), action)
        // Resolved from the "Setting" target name, like the other settings actions.
        val clazz = ClassRegistry.find(classinfo.target)
        var flag0 = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            val actionMethod = ReflectUtils.findMethodByAction(clazz, classinfo.action)
            if (actionMethod == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    classinfo.target,
                    ",action = ",
                    classinfo.action,
                    "message"
                )
                return
            }
            if (actionMethod.modifiers and Modifier.STATIC != 0) {
                isStaticMethod = flag0 != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // Same receiver rule as launchBootRegPrivacy: non-static methods need a registry
                // instance.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                val methodResult: Any? = if (args != null) {
                    // The boxed Integer reaches the target through the argument array.
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Void) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // Failures end the launch after logging, with nothing reported to the caller.
                Logger2.logError("StitchManager", "execute", e)
                return
            }catch (e: InvocationTargetException) {
                Logger2.logError("StitchManager", "execute", e)
                return
            } catch (e: Exception) {
                Logger2.logError("StitchManager", "execute", e)
                return
            }
        }
    }
}
