/*
 * Exposes the recorder component's actions as static calls that Java code can make, each routed by
 * name through one reflective pipeline. Every call first checks isEnabled, which is computed once
 * from DimenUtil.isSupported. It then builds an ActionRequest for the component and action and
 * offers it to an interceptor chain. If no interceptor claims it, the method is found through
 * ClassRegistry and ReflectHelper, a receiver is taken from ComponentInstances unless the method
 * is static, and the method is invoked. A result is kept only when its runtime type matches what
 * the caller expects, so wrong types, absent methods and exceptions all end in that method's
 * fallback value.
 */
package recorder2

import android.content.Intent
import util.LogUtil
import util.DimenUtil
import util.StringBuilders
import ref.ObjectRef
import interceptor.ActionInterceptor
import logging.Logger2
import reflect.ReflectHelper
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import request.ActionRequest
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Calls actions of the "RecorderViewModelAction" component by reflection.
 * When the component is not present every call does nothing and returns a default value.
 */
object RecorderActionBridge {
    @JvmField
    val enabledLazy: Lazy<Boolean> = lazy { DimenUtil.isSupported("RecorderViewModelAction") }
    /**
     * Every action checks this gate first. When it is false, no request, class lookup or
     * interceptor is touched.
     */
    val isEnabled: Boolean get() = enabledLazy.value
    /**
     * No code in this object assigns this public field. It holds -1 until some caller writes it,
     * and getStatus returns it unchanged.
     */
    @JvmField
    var status: Int = -1

    /**
     * Passes the callback as the single argument. The Kotlin function type reaches the target as a
     * Function1 object, so the recorder side must accept that type. Nothing is returned, and every
     * failure ends with at most a log entry.
     */
    @JvmStatic
    fun startRecorderService(callback: (Intent) -> Unit) {
        if (isEnabled) {
            // The request built from this builder supplies the className and methodName used for
            // the class and method lookups below.
            val builder = ActionRequest.Builder("RecorderViewModelAction", "startRecorderService")
            // The argument array passed to buildRequest sets the order of arguments the target
            // method is invoked with; here that is one element.
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(callback), builder)
            // The class is resolved before the interceptors run, but it is only used once the
            // chain has declined the call.
            val clazz = ClassRegistry.findClass(req.className)
            // An out-slot that an interceptor may fill. A void action reports nothing back, so for
            // this method it only travels with the request through the chain.
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            // A fresh list is built on every call and filled with the default interceptors, so
            // nothing carries over from a previous call.
            StringBuilders.addDefaultInterceptors(interceptors)
            // An interceptor may handle the action itself.
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                // The first interceptor that returns true ends the call: the target method is then
                // never looked up or invoked.
                if (interceptor.intercept(req, ref)) return
            }
            // The method is resolved by name only, from req.methodName. Overloads are not told
            // apart here, and matching the arguments is left to the invocation.
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                // Logs the class and action names taken from the request, then the call ends with
                // no effect on the recorder.
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            // Static methods are invoked with a null receiver. Only instance methods need an
            // object from ComponentInstances.
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                // The instance is looked up by class name and class. If none is found the action
                // is skipped with a warning, because Method.invoke would throw a
                // NullPointerException for an instance method called on null.
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                // Read once into a local, so the null test and the call below both see the same
                // array.
                val args = req.args
                // With an argument array, the call goes through ReflectHelper.invokeWithArgs.
                // Without one, the method is invoked with no arguments, so a target that declares
                // parameters would fail and the failure lands in a catch below.
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * Same flow as startRecorderService, with the string as the one argument. An interceptor
     * claim, a missing method or a missing instance each end the call with nothing sent to the
     * recorder.
     */
    @JvmStatic
    fun switchRecorderStatus(ls: String) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "switchRecorderStatus")
            // The status string is the only element of the array, so the target must declare
            // exactly one parameter that accepts a String.
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(ls), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * Returns the action's Int, or null in every other case: the component is off, an interceptor
     * claims the call without filling ref, the method or instance is missing, the call throws, or
     * the result is not an Int.
     */
    @JvmStatic
    fun getRecordStatusBeforeSaving(): Int? {
        if (!isEnabled) return null
        // The fallback used after the pipeline. Because it is null, this method never invents a
        // default status.
        val callRet: Int? = null
        // run is inline, so the return inside it returns from this method while the request locals
        // stay together in one block.
        run {
            // There are no arguments, so the request is built straight from the builder rather
            // than through StringBuilders.buildRequest.
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getRecordStatusBeforeSaving"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Int?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            // Unlike the void actions, a claim does not return early. The flag skips the lookup
            // and invocation, and whatever the interceptor left in ref is still returned below.
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                // The first claiming interceptor wins; the ones after it in the chain are not
                // asked.
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                // This lookup runs only when no interceptor claimed the request. A null result
                // falls straight through to the return, giving the null fallback.
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    // getInstance is called only for instance methods. A static method keeps
                    // instance null, which is the receiver Method.invoke expects for it.
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    // Skips invocation but still falls through to the return, unlike the early
                    // return in the void actions.
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        // Any exception here is logged and swallowed, leaving ref empty, so the
                        // caller gets the same value as when no method was found.
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // The type test is the only check on the result. A boxed Long or a
                            // String from the target leaves ref empty and gives null.
                            if (result is Int) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Example: an interceptor claims the call and stores 3, so 3 is returned without any
            // reflection. If the target returns 2, the result is 2. Any other outcome returns
            // null.
            return ref.value ?: callRet
        }
    }
    /**
     * Returns the recorder's list, or an empty list on every failure path, so the result is never
     * null.
     */
    @JvmStatic
    fun getAmplitudeList(): List<Int> {
        if (!isEnabled) return emptyList()
        // Although this fallback is null, the second elvis at the end still turns an empty ref
        // into emptyList().
        val callRet: List<Int>? = null
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getAmplitudeList"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<List<Int>?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // Only the outer List type is tested. Generic types are erased at
                            // runtime, so the elements are not checked, and an element that is not
                            // an Int shows up only when a caller reads it as one.
                            @Suppress("UNCHECKED_CAST")
                            if (result is List<*>) ref.value = result as List<Int>
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // The fallbacks apply in order: first the value from an interceptor or the invoked
            // method, then callRet (null here), then emptyList().
            return ref.value ?: callRet ?: emptyList()
        }
    }
    /**
     * Returns false when the component is off or no Boolean comes back, so a failed lookup looks
     * the same to the caller as a false answer from the recorder.
     */
    @JvmStatic
    fun hasInitRecorderService(): Boolean {
        if (!isEnabled) return false
        // False is the answer on every path that leaves ref empty.
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "hasInitRecorderService"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // Method.invoke returns a boolean result boxed as a Boolean. The
                            // is-check accepts it and stores it in ref.
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Example: an interceptor claims the call but stores nothing, so ref.value is null and
            // the result is false. If the target returns true, the result is true.
            return ref.value ?: callRet
        }
    }
    /**
     * Returns -1 on every path that gets no Int, including when the component is off. getState and
     * getRecordStatus below both forward here.
     */
    @JvmStatic
    fun getCurrentStatus(): Int {
        if (!isEnabled) return -1
        // This fallback is the non-null -1, so the elvis chain below ends at -1 whenever ref is
        // empty.
        val callRet: Int? = -1
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getCurrentStatus"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Int?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // An Integer result is stored. A null from the target leaves ref
                            // empty, so the method returns -1 rather than null.
                            if (result is Int) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Example: the target returns 2, giving 2. An interceptor claims the call without a
            // value, giving -1. With the component off, the first line already returns -1.
            return ref.value ?: callRet ?: -1
        }
    }
    /**
     * Forwards the flag as the only argument. Like the other void actions, it returns at the first
     * interceptor claim, missing method or missing instance.
     */
    @JvmStatic
    fun onSeedlingCardStateChanged(state: Boolean) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "onSeedlingCardStateChanged")
            // The Boolean is boxed into the Any? array. Method.invoke can unbox it for a boolean
            // parameter, or pass it on as is to a Boolean parameter.
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(state), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * Boolean query that returns false when the component is off or on any failure. isRecording
     * below forwards here.
     */
    @JvmStatic
    fun isAlreadyRecording(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isAlreadyRecording"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Same Boolean pipeline, with a false default. A failed call cannot be told apart from a false
     * answer.
     */
    @JvmStatic
    fun isAudioModeChangePause(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isAudioModeChangePause"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * The default here is true, not false. With the component off, or after any failed lookup or
     * call, the check passes.
     */
    @JvmStatic
    fun checkDistBeforeStartRecord(): Boolean {
        if (!isEnabled) return true
        // Example: the target throws, the exception is caught and ref stays empty, so true is
        // returned. If the target returns false, false is returned.
        var callRet = true
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "checkDistBeforeStartRecord"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Takes one Boolean argument and, like checkDistBeforeStartRecord, falls back to true on every
     * path that yields no Boolean.
     */
    @JvmStatic
    fun checkModeCanRecord(recordMode: Boolean): Boolean {
        if (!isEnabled) return true
        var callRet = true
        run {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "checkModeCanRecord")
            // Unlike the no-argument queries, this request goes through buildRequest, so the flag
            // reaches the target as its single argument.
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(recordMode), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Void action that takes the loading flag. Nothing is reported back, so a skipped or failed
     * call leaves no trace except in the log.
     */
    @JvmStatic
    fun setDoMultiDraviRiaLoading(isLoading: Boolean) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "setDoMultiDraviRiaLoading")
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(isLoading), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * False by default, so a failure reads as "limit not reached". isMarkLimitReached below
     * forwards here.
     */
    @JvmStatic
    fun checkMarkDataMoreThanMax(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "checkMarkDataMoreThanMax"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Boolean query with no arguments and a false fallback.
     */
    @JvmStatic
    fun isFromSmallCard(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isFromSmallCard"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Same as isFromSmallCard except for the action name sent in the request.
     */
    @JvmStatic
    fun isFromSlidBar(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isFromSlidBar"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Returns the String the target gives, or null on every other path.
     */
    @JvmStatic
    fun getFileBeingRecorded(): String? {
        if (!isEnabled) return null
        val callRet: String? = null
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getFileBeingRecorded"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<String?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // Only a String result is kept; a result of any other type yields
                            // null.
                            if (result is String) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Sends four arguments in a fixed order: two nulls, then the source, then true. The target
     * must take four parameters in that order, or the invocation fails and is caught below.
     */
    @JvmStatic
    fun saveRecordInfo(source: Int) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "saveRecordInfo")
            // source is boxed as an Integer. The two nulls must match reference-typed parameters,
            // because Method.invoke rejects null for a primitive parameter.
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(null, null, source, true), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * Returns the Long from the target, or 0L otherwise.
     */
    @JvmStatic
    fun getLastMarkTime(): Long {
        if (!isEnabled) return 0L
        val callRet: Long? = 0L
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getLastMarkTime"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Long?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // Only a boxed Long passes this test. An Int returned by the target is
                            // not widened, so it gives 0L.
                            if (result is Long) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Example: the target returns 1500L, giving 1500. If it returns 1500 as an Int, the
            // result is 0L.
            return ref.value ?: callRet ?: 0L
        }
    }
    /**
     * The caller chooses the type parameter and it is never checked. The list is returned as it
     * is, so its elements are only treated as T when they are read.
     */
    @JvmStatic
    fun <T> getMarkData(): List<T> {
        // A new mutable list is created on each call, so a caller adding to it does not affect
        // other callers.
        if (!isEnabled) return mutableListOf<T>()
        val callRet: List<T>? = null
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getMarkData"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<List<T>?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            // Because T is not reified here, only List<*> can be tested, and the
                            // cast to List<T> that follows cannot fail at this point.
                            @Suppress("UNCHECKED_CAST")
                            if (result is List<*>) ref.value = result as List<T>
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // callRet is null, so an empty ref gives a fresh mutable list.
            return ref.value ?: callRet ?: mutableListOf<T>()
        }
    }
    /**
     * Same Long pipeline as getLastMarkTime with its own action name. It returns 0L on every path
     * that yields no Long.
     */
    @JvmStatic
    fun getAmplitudeCurrentTime(): Long {
        if (!isEnabled) return 0L
        val callRet: Long? = 0L
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "getAmplitudeCurrentTime"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Long?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Long) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet ?: 0L
        }
    }
    /**
     * Boolean query that returns false on every failure path.
     */
    @JvmStatic
    fun isFromOtherApp(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isFromOtherApp"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Boolean query; isMarkEnabled below forwards here.
     */
    @JvmStatic
    fun isMarkEnabledFull(): Boolean {
        if (!isEnabled) return false
        var callRet = false
        run {
            val req = ActionRequest(ActionRequest.Builder("RecorderViewModelAction", "isMarkEnabledFull"))
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Boolean?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            var intercepted = false
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
                if (actionMethod == null) {
                    LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    var instance: Any? = null
                    if (!isStatic) instance = ComponentInstances.getInstance(req.className, clazz)
                    if (!isStatic && instance == null) {
                        Logger2.warnNoInstance()
                    } else {
                        try {
                            val args = req.args
                            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                            if (result is Boolean) ref.value = result
                        } catch (e: IllegalAccessException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            Logger2.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            Logger2.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            return ref.value ?: callRet
        }
    }
    /**
     * Sends item as the only argument. T is erased, so only the runtime type of item decides
     * whether reflection accepts it for the target's parameter.
     */
    @JvmStatic
    fun <T> addMark(item: T) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "addMark")
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(item), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }
    /**
     * Same as addMark but with the addListener action. The value passed as path goes into the
     * argument array as the single element.
     */
    @JvmStatic
    fun <T> addListener(path: T) {
        if (isEnabled) {
            val builder = ActionRequest.Builder("RecorderViewModelAction", "addListener")
            val req = StringBuilders.buildRequest(builder, arrayOf<Any?>(path), builder)
            val clazz = ClassRegistry.findClass(req.className)
            val ref = ObjectRef<Void?>()
            val interceptors = ArrayList<ActionInterceptor>()
            StringBuilders.addDefaultInterceptors(interceptors)
            for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
                if (interceptor.intercept(req, ref)) return
            }
            val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
            if (actionMethod == null) {
                LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            var instance: Any? = null
            if (!isStatic) {
                instance = ComponentInstances.getInstance(req.className, clazz)
                if (instance == null) {
                    Logger2.warnNoInstance()
                    return
                }
            }
            try {
                val args = req.args
                val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
                if (result is Void) ref.value = result
            } catch (e: IllegalAccessException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                Logger2.error("StitchManager", "execute", e)
            } catch (e: Exception) {
                Logger2.error("StitchManager", "execute", e)
            }
        }
    }

    /**
     * Reads the same cached flag that every action checks, so it never sends a request.
     */
    @JvmStatic
    fun isAvailable(): Boolean = isEnabled

    /**
     * The status bar is driven through the same component, so it is there when the component is.
     */
    @JvmStatic
    fun isStatusBarEnabled(): Boolean = isEnabled

    /**
     * The save state of the recording: -1 when no save is running.
     */
    @JvmStatic
    fun getStatus(): Int = status

    /**
     * Recording or paused.
     */
    @JvmStatic
    fun isRecording(): Boolean = isAlreadyRecording()

    /**
     * Alias; the enabled check and the false fallback are in isMarkEnabledFull.
     */
    @JvmStatic
    fun isMarkEnabled(): Boolean = isMarkEnabledFull()

    /**
     * Alias of checkMarkDataMoreThanMax, so a failed call also reads as false here.
     */
    @JvmStatic
    fun isMarkLimitReached(): Boolean = checkMarkDataMoreThanMax()

    /**
     * getState and getRecordStatus both run getCurrentStatus. Each call makes a full request and
     * may return -1.
     */
    @JvmStatic
    fun getState(): Int = getCurrentStatus()

    /**
     * Because each call repeats the request, two calls in a row may return different statuses.
     */
    @JvmStatic
    fun getRecordStatus(): Int = getCurrentStatus()

    /**
     * Alias; it returns 0L when no Long arrives.
     */
    @JvmStatic
    fun getCurrentTime(): Long = getAmplitudeCurrentTime()

    /**
     * T is inferred at the call site and passed through to getMarkData unchecked.
     */
    @JvmStatic
    fun <T> getMarkList(): List<T> = getMarkData()

    /**
     * Alias for getFileBeingRecorded; it returns null on any failure.
     */
    @JvmStatic
    fun fileBeingRecorded(): String? = getFileBeingRecorded()

    /**
     * Forwards the flag unchanged as the single argument of checkModeCanRecord, so the true
     * fallback applies here as well.
     */
    @JvmStatic
    fun checkCanStartRecord(toast: Boolean): Boolean = checkModeCanRecord(toast)

    /**
     * Alias; the four-argument layout is fixed inside saveRecordInfo.
     */
    @JvmStatic
    fun saveRecord(source: Int) = saveRecordInfo(source)

    /**
     * Reads as: if isEnabled, then execute(...) ?: false, else false. Any null from execute
     * becomes false, whether it comes from a claim without a value, a failed lookup, an exception
     * or a non-Boolean result.
     */
    @JvmStatic
    fun isFromAppCard(): Boolean = if (isEnabled) execute<Boolean>("isFromAppCard") ?: false else false

    /**
     * Same pattern as isFromAppCard, with its own action name.
     */
    @JvmStatic
    fun isFromBreno(): Boolean = if (isEnabled) execute<Boolean>("isFromBreno") ?: false else false

    /**
     * Same pattern as isFromAppCard, with its own action name.
     */
    @JvmStatic
    fun isFromMiniApp(): Boolean = if (isEnabled) execute<Boolean>("isFromMiniApp") ?: false else false

    /**
     * Same pattern as isFromAppCard, with its own action name.
     */
    @JvmStatic
    fun isNeedResume(): Boolean = if (isEnabled) execute<Boolean>("isNeedResume") ?: false else false

    /**
     * Returns null both when the component is off and on any failure, so callers must treat null
     * as no answer.
     */
    @JvmStatic
    fun getLastStatus(): Int? = if (isEnabled) execute<Int>("getLastStatus") else null

    /**
     * Same pattern as getLastStatus. Only a boxed Integer survives the reified type check in
     * execute.
     */
    @JvmStatic
    fun getLatestAmplitude(): Int? = if (isEnabled) execute<Int>("getLatestAmplitude") else null

    /**
     * Adds picture marks picked together; the number added, or -1 without a recorder.
     */
    @JvmStatic
    fun <T> addMultiDraviRia(marks: ArrayList<T>): Int =
        if (isEnabled) execute<Int>("addMultiDraviRia", marks) ?: -1 else -1

    /**
     * Passes from as the single argument. The value from execute is discarded.
     */
    @JvmStatic
    fun renvoRioDismiss(from: String) {
        // When the component is off, execute is not called and nothing happens.
        if (isEnabled) execute<Unit>("renvoRioDismiss", from)
    }

    /**
     * The steps every action above takes: build the request, let the interceptors claim it, then
     * invoke the action found by name; a result of another type, or any failure, gives null.
     */
    private inline fun <reified T> execute(action: String, vararg params: Any?): T? {
        val builder = ActionRequest.Builder("RecorderViewModelAction", action)
        // With no params, the request is built straight from the builder, as the no-argument
        // actions above do. Otherwise the spread copies the varargs into a fresh array for
        // buildRequest.
        val req = if (params.isEmpty()) ActionRequest(builder) else StringBuilders.buildRequest(builder, arrayOf(*params), builder)
        val clazz = ClassRegistry.findClass(req.className)
        // Typed to T so that an interceptor can store a value of the caller's type.
        val ref = ObjectRef<T?>()
        val interceptors = ArrayList<ActionInterceptor>()
        StringBuilders.addDefaultInterceptors(interceptors)
        for (interceptor in LogUtil.concatIterator(req.interceptors, interceptors, req.interceptors)) {
            // A claim returns ref.value directly, which is null if the interceptor stored nothing.
            // Each caller then applies its own fallback.
            if (interceptor.intercept(req, ref)) return ref.value
        }
        val actionMethod = ReflectHelper.findMethod(clazz, req.methodName)
        if (actionMethod == null) {
            LogUtil.logConcat("actionMethod is null ", req.className, ",action = ", req.methodName, "message")
            return null
        }
        val isStatic = Modifier.isStatic(actionMethod.modifiers)
        // Same receiver rule as above: null for a static method, the registered instance
        // otherwise.
        val instance = if (isStatic) null else ComponentInstances.getInstance(req.className, clazz)
        if (!isStatic && instance == null) {
            Logger2.warnNoInstance()
            return null
        }
        try {
            val args = req.args
            val result = if (args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, args) else actionMethod.invoke(instance)
            // T is reified, so this is a real runtime test against T's class; Int and Boolean test
            // the boxed Integer and Boolean. For Unit, the null a void method returns fails the
            // test and ref stays null.
            if (result is T) ref.value = result
        } catch (e: Exception) {
            // This single handler covers what the methods above catch in three, with the same log
            // tag and message.
            Logger2.error("StitchManager", "execute", e)
        }
        // Null here means no usable value; each public caller picks its own default.
        return ref.value
    }
}
