/*
 * Obtains the device VAID either through IdSdk or, as a fallback, by reflection on a platform
 * IdProviderImpl class. initSdk must be called first: it calls IdSdk.n0 and then caches the class,
 * an instance and its getVAID(Context) method in the fields below. getVAID picks its path by the
 * result of IdSdk.v0 and returns null when the reflective path is unavailable or fails.
 */
package com.oplus.questionnaire.utils

import android.content.Context

import java.lang.reflect.Method

import x1.a_2 as IdSdk

/**
 * 获取VAID的工具类
 * 获取Id前需要先调用[IdentifierManager.initSdk]
 */
object IdentifierManager {
    private const val TAG = "IdentifierManager"

    /**
     * Filled only by initInvokeMethod and left null if loading or instantiation fails, which makes
     * invokeMethod return null.
     */
    private var mClass: Class<*>? = null
    private var mGetVAIDMethod: Method? = null
    private var mIdProviderImpl: Any? = null

    /**
     * 初始化SDK
     * @param context 上下文
     */
    @JvmStatic
    fun initSdk(context: Context) {
        Log.d(TAG, "initSdk")
        IdSdk.n0(context)
        initInvokeMethod()
    }

    private fun initInvokeMethod() {
        Log.d(TAG, "initInvokeMethod")
        try {
            // Any failure here, such as the class being absent, is only logged, so the later
            // fields stay null.
            mClass = Class.forName("com.android.id.impl.IdProviderImpl")
            mIdProviderImpl = mClass?.newInstance()
            mGetVAIDMethod = mClass?.getMethod("getVAID", Context::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "initInvokeMethod error: ${e.message}")
        }
    }

    /**
     * 获取VAID
     * @param context 上下文
     * @return VAID，获取失败时为null
     */
    @JvmStatic
    fun getVAID(context: Context): String? {
        return if (IdSdk.v0()){
            IdSdk.N(context)
        }else{
            invokeMethod(context, mGetVAIDMethod)
        }
    }

    /**
     * 清除SDK
     * @param context 上下文
     */
    @JvmStatic
    fun clearSdk(context: Context) {
        Log.d(TAG, "clearSdk")
        IdSdk.q(context)
    }

    private fun invokeMethod(context: Context, method: Method?): String? {
        var id: String? = null
        // Both the instance and the method must be present; otherwise it logs a warning and
        // returns null without invoking.
        if (mIdProviderImpl != null && method != null){
            try {
                // A non-String result throws ClassCastException, which is caught below and leaves
                // null.
                id = method.invoke(mIdProviderImpl, context) as String?
            }catch (e: Exception) {
                Log.e(TAG, "invokeMethod error: ${e.message}")
            }
        } else {
            Log.w(TAG, "invokeMethod -> IdProviderImpl =  $mIdProviderImpl or method = $method is null!!")
        }
        return id
    }
}
