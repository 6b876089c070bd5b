/*
 * Forwards seedling calls by action name to the class that the router registry holds for the
 * "SeedlingAction" target. When DimenUtil reports the feature as unsupported, each call does
 * nothing or answers false or null. Each inline method takes the same path: build an ActionRequest
 * from a descriptor and any arguments, and resolve the target class. It then offers the request to
 * the request's own and the default interceptors and, if none consumes it, looks up the method for
 * the action and calls it by reflection. Exceptions from that reflective call are logged and
 * swallowed, and one lookup goes through StitchManager.execute instead.
 */
package app.bridge

import android.content.Context
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import org.json.JSONObject
import interceptor.ActionInterceptor
import ref.ObjectRef
import request.ActionRequest
import logging.Logger2
import util.DimenUtil
import util.LogUtil
import util.StringBuilders
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object SeedlingBridge {

    /**
     * Computed once, on first access from any caller, and then reused; every bridge method below
     * reads it first and returns early when it is false.
     */
    private val enabled by lazy { DimenUtil.isSupported("SeedlingAction") }

    /**
     * Lets callers test the switch without starting a dispatch.
     */
    fun isEnabled() = enabled

    /**
     * Passes callback to the "do_action_in_process" action. The method returns silently when the
     * switch is off, an interceptor consumes the request, no method or receiver is found, or the
     * call throws, so the caller cannot tell from here whether callback will run.
     */
    @JvmStatic
    fun doActionInProcess(callback: () -> Unit) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "do_action_in_process")
        // The argument array travels in classinfo.args and later feeds the reflective call, so its
        // order has to match the target method's parameters.
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(callback), action)
        // Resolved from the target name in the request; the same class is used for both the method
        // lookup and the receiver lookup below.
        val clazz = ClassRegistry.find(classinfo.target)
        // staticFlag is always 1, so below, a method counts as static exactly when its modifiers say
        // so.
        var staticFlag = 1
        // Shared with every interceptor, so one that consumes the request can leave a result in
        // it.
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        // A fresh list is filled with the default interceptors on each call, so this list carries
        // no state from one call to the next.
        StringBuilders.addDefaultInterceptors(interceptors)
        // Interceptors see the request in the order this iterator yields them; none stops at the
        // first that returns true, so later ones are never asked.
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            // Maps the action name onto a Method of the resolved class; null means the class has
            // no method for this action.
            val actionMethod = ReflectUtils.findMethodByAction(clazz, classinfo.action)
            if (actionMethod == null) {
                // A missing method is logged with the target and action names, and the call ends
                // with no effect.
                LogUtil.logConcat(
                    "actionMethod is null ",
                    classinfo.target,
                    ",action = ",
                    classinfo.action,
                    "message"
                )
                return
            }
            // Worked case: a static target method has the STATIC bit in its modifiers, so the and
            // is non-zero and, with staticFlag at 1, isStaticMethod is true; an instance method
            // gives 0 and false.
            if (actionMethod.modifiers and Modifier.STATIC != 0) {
                isStaticMethod = staticFlag != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // Only instance methods need a receiver, fetched from the component registry by
                // target name and class.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    // Without a receiver the action cannot run, so this is logged and the call
                    // returns quietly.
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                // A non-null args array goes to invokeStitchMethod whole; a null array means a
                // plain no-argument Method.invoke. For a static method instance stays null, which
                // Method.invoke accepts for static methods.
                val methodResult: Any? = if (args != null) {
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Unit) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // All three handlers log the same tag and method name and end the call, so a
                // failure inside the target shows up only in the log.
                Logger2.logError("StitchManager", "execute", e)
                return
            }catch (e: InvocationTargetException) {
                // Wraps an exception thrown by the target method itself.
                Logger2.logError("StitchManager", "execute", e)
                return
            } catch (e: Exception) {
                // Catches any other Exception from the reflective call, such as an
                // IllegalArgumentException from Method.invoke when the arguments do not fit, so
                // none reaches the caller.
                Logger2.logError("StitchManager", "execute", e)
                return
            }
        }
    }

    /**
     * Asks the target to hide the status bar, passing needHide and the optional callback. The
     * function itself returns nothing, so callback is the caller's only channel for a result.
     */
    @JvmStatic
    fun hideSeedlingStatusBar(
        needHide: Boolean,
        callback: ((result: Boolean) -> Unit)?
    ) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "hideSeedlingStatusBar")
        // needHide is boxed into the array ahead of callback; a null callback is still passed on
        // as a null element.
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(needHide, callback), action)
        val clazz = ClassRegistry.find(classinfo.target)
        // Same value and role as staticFlag in doActionInProcess.
        var staticFlag = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            // The method is looked up by the "hideSeedlingStatusBar" action name, not by the
            // Kotlin function.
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
                isStaticMethod = staticFlag != 0
            } else {
                isStaticMethod = false
            }
            // Same receiver rule as above: static target methods skip the registry lookup.
            if (!isStaticMethod) {
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                val methodResult: Any? = if (args != null) {
                    // With args built from two values, this branch receives both in the order
                    // given to buildRequest.
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Unit) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // Failures end the call after logging, as in doActionInProcess.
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
     * Asks the target whether fluid cloud is supported for context. Answers false when the switch
     * is off, no method or receiver is found, the call throws, or it returns anything but a
     * Boolean; a consuming interceptor decides the answer through the holder.
     */
    @JvmStatic
    fun isSupportFluidCloud(context: Context?): Boolean {
        if (!isEnabled()) return false
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "isSupportFluidCloud")
        // context may be null; it is still placed in the array and passed on.
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(context), action)
        val clazz = ClassRegistry.find(classinfo.target)
        var staticFlag = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            val actionMethod = ReflectUtils.findMethodByAction(clazz, classinfo.action)
            // Unlike the void actions, failure paths here do not return early; they fall through
            // to the shared return, so the false default is produced in one place.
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
                    isStaticMethod = staticFlag != 0
                } else {
                    isStaticMethod = false
                }
                if (!isStaticMethod) {
                    instance = ComponentInstances.getInstance(classinfo.target, clazz)
                }
                // Reached with instance null only for static methods; a non-static method without
                // a receiver goes to the else branch and is logged.
                if (isStaticMethod || instance != null) {
                    try {
                        val args = classinfo.args
                        val methodResult: Any? = if (args != null) {
                            ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                        } else {
                            actionMethod.invoke(instance)
                        }
                        // Only a Boolean result is kept. Example: a target returning true stores
                        // true and the method answers true; one returning null leaves the holder
                        // empty, and the answer is false.
                        if (methodResult is Boolean) {
                            interceptResult.element = methodResult
                        }
                    } catch (e: IllegalAccessException) {
                        // After logging, the holder keeps whatever it held before the call,
                        // normally nothing, so the answer is false.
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
        // The holder holds null, a Boolean from the target, or what a consuming interceptor
        // stored. null becomes false, and an interceptor must store a Boolean or nothing, because
        // anything else fails this cast with a ClassCastException.
        return (interceptResult.element as Boolean?) ?: false
    }

    /**
     * Same query shape as isSupportFluidCloud for the "isSupportSystemSendIntent" action, with the
     * same false defaults.
     */
    @JvmStatic
    fun isSupportSystemSendIntent(context: Context?): Boolean {
        if (!isEnabled()) return false
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "isSupportSystemSendIntent")
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(context), action)
        val clazz = ClassRegistry.find(classinfo.target)
        var staticFlag = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            // A missing method leaves the holder empty, so this query answers false.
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
                    isStaticMethod = staticFlag != 0
                } else {
                    isStaticMethod = false
                }
                if (!isStaticMethod) {
                    instance = ComponentInstances.getInstance(classinfo.target, clazz)
                }
                // Static methods run without a receiver; instance methods only when the registry
                // supplied one.
                if (isStaticMethod || instance != null) {
                    try {
                        val args = classinfo.args
                        val methodResult: Any? = if (args != null) {
                            ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                        } else {
                            actionMethod.invoke(instance)
                        }
                        // A non-Boolean result, including null, is dropped and the answer falls
                        // back to false.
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
        // Same conversion as in isSupportFluidCloud: null gives false, and a stored value must be
        // a Boolean.
        return (interceptResult.element as Boolean?) ?: false
    }

    /**
     * Hands data to the target's refresh action; a null JSONObject is still placed in the argument
     * array and passed on. The function returns nothing and ends quietly on every failure.
     */
    @JvmStatic
    fun refreshSeedlingData(data: JSONObject?) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "refreshSeedlingData")
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(data), action)
        val clazz = ClassRegistry.find(classinfo.target)
        var staticFlag = 1
        val interceptResult = ObjectRef<Any?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        val iterator = LogUtil.concatIterator(classinfo.interceptors, interceptors, classinfo.interceptors)
        // An interceptor returning true consumes the action
        if (iterator.asSequence().none { it.intercept(classinfo, interceptResult) }) {
            var isStaticMethod: Boolean
            var instance: Any? = null
            // The lookup uses the "refreshSeedlingData" action name.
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
                isStaticMethod = staticFlag != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // A missing receiver stops the refresh after logging.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                val methodResult: Any? = if (args != null) {
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Unit) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // Errors from the target's refresh are logged here and not rethrown.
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
     * Dispatches the "release" action with no arguments; like the other void actions, it returns
     * quietly on every failure.
     */
    @JvmStatic
    fun release() {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "release")
        // Built straight from the descriptor rather than through buildRequest, since there are no
        // arguments; which invoke branch runs below depends on whether this constructor leaves
        // args null.
        val classinfo = ActionRequest(action)
        val clazz = ClassRegistry.find(classinfo.target)
        var staticFlag = 1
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
                isStaticMethod = staticFlag != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // Only a non-static release method needs a registry instance.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                val methodResult: Any? = if (args != null) {
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    // The no-argument invoke is the branch that matches an empty request.
                    actionMethod.invoke(instance)
                }
                if (methodResult is Unit) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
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
     * Sends data and the optional callback to the show action, in that order. Like
     * hideSeedlingStatusBar, it returns nothing and leaves any result to callback.
     */
    @JvmStatic
    fun showSeedlingStatusBar(
        data: JSONObject?,
        callback: ((result: Boolean) -> Unit)?
    ) {
        if (!isEnabled()) return
        val action = ActionRequest.ActionDescriptor("SeedlingAction", "showSeedlingStatusBar")
        // data is placed first and callback second; either may be a null element.
        val classinfo = StringBuilders.buildRequest(action, arrayOf<Any?>(data, callback), action)
        val clazz = ClassRegistry.find(classinfo.target)
        var staticFlag = 1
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
                isStaticMethod = staticFlag != 0
            } else {
                isStaticMethod = false
            }
            if (!isStaticMethod) {
                // Without a receiver the show request is dropped after logging.
                instance = ComponentInstances.getInstance(classinfo.target, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }
            try {
                val args = classinfo.args
                val methodResult: Any? = if (args != null) {
                    ReflectUtils.invokeStitchMethod(actionMethod, instance, args)
                } else {
                    actionMethod.invoke(instance)
                }
                if (methodResult is Unit) {
                    interceptResult.element = methodResult
                } else {
                    return
                }
            } catch (e: IllegalAccessException) {
                // A failure inside the target's show method is visible only in the log.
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
     * The service id of the live status card; null when the card module is not there.
     */
    @JvmStatic
    fun getCardServiceId(): String? {
        if (!isEnabled()) return null
        // Uses the generic StitchManager.execute with String as the expected result type, not the
        // inline dispatch the other methods use.
        return stitch.StitchManager.execute<String>("SeedlingAction", "getCardServiceId")
    }
}
