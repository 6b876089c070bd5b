/*
 * Routes notification actions to a handler class looked up by name at run time, and every public
 * method repeats the same pipeline. Each call first checks the lazily computed support flag, then
 * builds an ActionRequest for the "Notification" class and the action name, and lets a chain of
 * request and default interceptors short-circuit it. If no interceptor claims it, the action
 * method is found by reflection and a registered instance is chosen unless the method is static.
 * The method is then invoked, and its result is kept in an ObjectRef only when it has the expected
 * type. Failures are logged rather than thrown, so getters return null when the feature is
 * disabled, when the call is intercepted without a value, or when it fails.
 */
package app.notification

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import reflect.ReflectUtil
import logging.Logger2
import interceptor.ActionInterceptor
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import request.ActionRequest
import util.DimenUtil
import ref.ObjectRef
import util.LogUtil
import util.StringBuilders
import java.lang.reflect.InvocationTargetException

object NotificationBridge {

    /**
     * Computed once, on first access, through Kotlin's default synchronized lazy, so later changes
     * in support are not seen. Every entry point below does nothing, or returns null, while this
     * is false.
     */
    val enabled: Boolean by lazy {
        DimenUtil.isSupported("Notification")
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Runs the cancelAllNotification action. No argument array is passed in here, so unless
     * ActionRequest supplies one, the handler is reached through the no-argument invoke branch.
     */
    @JvmStatic
    fun cancelAllNotifications() {
        if (isEnabled()) {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "cancelAllNotification")

            var stitchRequest = ActionRequest(descriptor)

            // The class name is read back from the built request and resolved through
            // ClassRegistry; the method lookup below searches this class.
            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            // Out slot shared by every interceptor and by the invocation step; the getters below
            // return whatever it holds at the end.
            val ref = ObjectRef<Any?>()

            // A fresh default list is built on every call, so nothing added to it carries over
            // between actions.
            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            // Walks the request's own interceptors together with the defaults as one sequence, as
            // LogUtil.concatIterator combines them.
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                // The first interceptor that returns true consumes the action: the rest of the
                // chain and the reflective call are skipped.
                if (iterator.next().intercept(stitchRequest, ref)) {
                    return
                }
            }
            // Resolves the handler method by the action name. A missing method is logged with the
            // class and action, and the call ends without error.
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
                return
            }

            // Non-static action methods are invoked on a registered component instance
            var instance: Any? = null
            // Bit 8 of the modifiers is java.lang.reflect.Modifier.STATIC; static methods get a
            // null receiver and skip the instance lookup.
            if ((method.modifiers and 8) == 0) {
                instance = ComponentInstances.getInstance(className, clazz)
                if (instance == null) {
                    // A non-static action cannot be called without a registered instance, so it is
                    // only logged.
                    Logger2.logMissingInstance()
                    return
                }
            }

            // Every failure, whether reflective or thrown by the handler itself, is logged under
            // the same tag and swallowed, so no exception from this step reaches callers.
            try {
                val args = stitchRequest.args
                // A non-null argument array goes through ReflectUtil.invokeMethod. Otherwise
                // Method.invoke is called with no arguments, which only suits a zero-parameter
                // method.
                val result = if (args != null) {
                    ReflectUtil.invokeMethod(method, instance, args)
                } else {
                    method.invoke(instance)
                }
                // Only an Intent result is stored in the slot; any other return value, including
                // null, is dropped.
                if (result is Intent) {
                    ref.element = result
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

    /**
     * Sends id, channelId, state and the Service, in that order, as a four-element array; null
     * values are forwarded unchanged.
     */
    @JvmStatic
    fun showNotification(id: Int?, channelId: Int?, state: NotificationState?, notification: Service?) {
        if (isEnabled()) {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "showNotification")
            val args = arrayOf<Any?>(id, channelId, state, notification)
            // buildRequest receives the descriptor on both sides of the argument array. The
            // resulting request, not the local args, supplies the className, action and args used
            // below.
            var stitchRequest = StringBuilders.buildRequest(
                descriptor,
                args,
                descriptor
            )

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                // An interceptor returning true ends the call here, whatever it put in ref,
                // because this action reports nothing back.
                if (iterator.next().intercept(stitchRequest, ref)) {
                    return
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
                return
            }

            var instance: Any? = null
            // Same static test as above: when modifier bit 8 is set, no instance is needed.
            if ((method.modifiers and 8) == 0) {
                instance = ComponentInstances.getInstance(className, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }

            try {
                val requestArgs = stitchRequest.args
                val result = if (requestArgs != null) {
                    ReflectUtil.invokeMethod(method, instance, requestArgs)
                } else {
                    method.invoke(instance)
                }
                if (result is Intent) {
                    ref.element = result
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

    /**
     * Cancels by id and channelId, passed as a two-element array. When the feature is unsupported,
     * it returns before anything is built.
     */
    @JvmStatic
    fun cancelNotification(id: Int?, channelId: Int?) {
        if (isEnabled()) {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "cancelNotification")
            val args = arrayOf<Any?>(id, channelId)
            var stitchRequest = StringBuilders.buildRequest(
                descriptor,
                args,
                descriptor
            )

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            // The chain and its short-circuit rule match cancelAllNotifications.
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                if (iterator.next().intercept(stitchRequest, ref)) {
                    return
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
                return
            }

            var instance: Any? = null
            if ((method.modifiers and 8) == 0) {
                instance = ComponentInstances.getInstance(className, clazz)
                if (instance == null) {
                    Logger2.logMissingInstance()
                    return
                }
            }

            try {
                val requestArgs = stitchRequest.args
                val result = if (requestArgs != null) {
                    ReflectUtil.invokeMethod(method, instance, requestArgs)
                } else {
                    method.invoke(instance)
                }
                if (result is Intent) {
                    ref.element = result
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

    /**
     * Returns the handler's IntentFilter, or null in any of these cases: the feature is
     * unsupported, an interceptor claims the call without filling ref, the method or instance is
     * missing, the call fails, or it returns something other than an IntentFilter.
     */
    @JvmStatic
    fun getIntentFilter(): IntentFilter? {
        return if (!isEnabled()) {
            null
        } else {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "getIntentFilter")

            var stitchRequest = ActionRequest(descriptor)

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                if (iterator.next().intercept(stitchRequest, ref)) {
                    // On interception the slot's content is returned as is. The cast yields null
                    // for an empty slot and throws ClassCastException if an interceptor stored
                    // another type.
                    return ref.element as IntentFilter?
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            // Unlike in the void actions, these failure branches fall through to the final return
            // instead of returning early, so the slot stays null.
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
            } else {
                // Modifier bit 8 is STATIC: a static method gets a null receiver, and a non-static
                // one needs a registered instance.
                val isStatic = (method.modifiers and 8) != 0
                val instance = if (isStatic) null else ComponentInstances.getInstance(className, clazz)
                if (!isStatic && instance == null) {
                    Logger2.logMissingInstance()
                } else {
                    try {
                        val args = stitchRequest.args
                        val result = if (args != null) {
                            ReflectUtil.invokeMethod(method, instance, args)
                        } else {
                            method.invoke(instance)
                        }
                        // Only an IntentFilter is stored; any other result leaves ref.element
                        // null.
                        if (result is IntentFilter) {
                            ref.element = result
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

            // Example: a handler returning filter f yields f, while one that throws is logged and
            // this returns null.
            ref.element as IntentFilter?
        }
    }

    /**
     * Asks the handler for a mode Int given one Boolean argument. Null means the feature is
     * unsupported or no Int was obtained; it is never a mode value.
     */
    @JvmStatic
    fun getNotificationMode(isCrawlingMode: Boolean): Int? {
        return if (!isEnabled()) {
            null
        } else {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "getNotificationMode")
            // The Boolean is boxed into the argument array; for example, getNotificationMode(true)
            // sends [true].
            val args = arrayOf<Any?>(isCrawlingMode)
            var stitchRequest = StringBuilders.buildRequest(
                descriptor,
                args,
                descriptor
            )

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                if (iterator.next().intercept(stitchRequest, ref)) {
                    return ref.element as Int?
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
            } else {
                val isStatic = (method.modifiers and 8) != 0
                val instance = if (isStatic) null else ComponentInstances.getInstance(className, clazz)
                if (!isStatic && instance == null) {
                    Logger2.logMissingInstance()
                } else {
                    try {
                        val requestArgs = stitchRequest.args
                        val result = if (requestArgs != null) {
                            ReflectUtil.invokeMethod(method, instance, requestArgs)
                        } else {
                            method.invoke(instance)
                        }
                        // Trace: a handler returning 2 sets ref to 2, and the method returns 2. A
                        // returned Long or String fails the Int test, so null is returned.
                        if (result is Int) {
                            ref.element = result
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
            ref.element as Int?
        }
    }

    /**
     * Looks up an id from mode and iconStyle, both nullable and forwarded as a two-element array.
     * The result follows the same null rules as getNotificationMode.
     */
    @JvmStatic
    fun getNotificationIdByModeAndPage(mode: Int?, iconStyle: Int?): Int? {
        return if (!isEnabled()) {
            null
        } else {
            val descriptor = ActionRequest.ActionDescriptor(
                "Notification",
                "getNotificationIdByModeAndPage"
            )
            val args = arrayOf<Any?>(mode, iconStyle)
            var stitchRequest = StringBuilders.buildRequest(
                descriptor,
                args,
                descriptor
            )

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                if (iterator.next().intercept(stitchRequest, ref)) {
                    // An interceptor can answer in place of the handler by putting an Int in ref
                    // before returning true.
                    return ref.element as Int?
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
            } else {
                val isStatic = (method.modifiers and 8) != 0
                val instance = if (isStatic) null else ComponentInstances.getInstance(className, clazz)
                if (!isStatic && instance == null) {
                    Logger2.logMissingInstance()
                } else {
                    try {
                        val requestArgs = stitchRequest.args
                        val result = if (requestArgs != null) {
                            ReflectUtil.invokeMethod(method, instance, requestArgs)
                        } else {
                            method.invoke(instance)
                        }
                        // A result that is not an Int, such as null from the handler, leaves the
                        // slot empty, and the method returns null.
                        if (result is Int) {
                            ref.element = result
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
            ref.element as Int?
        }
    }

    /**
     * Returns one of three states: true or false from the handler or an interceptor, or null when
     * the feature is unsupported or no Boolean came back. Callers must therefore treat null apart
     * from false.
     */
    @JvmStatic
    fun isLockScreen(): Boolean? {
        return if (!isEnabled()) {
            null
        } else {
            val descriptor = ActionRequest.ActionDescriptor("Notification", "isLockScreen")

            // No arguments are attached, so unless the request carries its own args, the handler
            // is called with none.
            var stitchRequest = ActionRequest(descriptor)

            val className = stitchRequest.className
            val clazz = ClassRegistry.find(className)

            val ref = ObjectRef<Any?>()

            val globalInterceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(globalInterceptors)
            val interceptors = stitchRequest.interceptors
            val iterator = LogUtil.concatIterator(interceptors, globalInterceptors, interceptors)
            while (iterator.hasNext()) {
                if (iterator.next().intercept(stitchRequest, ref)) {
                    return ref.element as Boolean?
                }
            }
            val method = ReflectUtil.findMethod(clazz, stitchRequest.action)
            if (method == null) {
                LogUtil.logConcat(
                    "actionMethod is null ",
                    className,
                    ",action = ",
                    stitchRequest.action,
                    "message"
                )
            } else {
                val isStatic = (method.modifiers and 8) != 0
                val instance = if (isStatic) null else ComponentInstances.getInstance(className, clazz)
                if (!isStatic && instance == null) {
                    Logger2.logMissingInstance()
                } else {
                    try {
                        val args = stitchRequest.args
                        val result = if (args != null) {
                            ReflectUtil.invokeMethod(method, instance, args)
                        } else {
                            method.invoke(instance)
                        }
                        // Only a Boolean result is kept; for example, a returned false is stored
                        // and returned as false, not null.
                        if (result is Boolean) {
                            ref.element = result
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

            ref.element as Boolean?
        }
    }
}
