/*
 * Reads typed values from the meta-data bundle of a named package. Each method returns a fixed
 * default (false, -1 or an empty string) when the package, bundle or key is missing, or when any
 * throwable is raised. Errors are only logged.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.pm.PackageManager

object MetaDataUtils {
    @JvmStatic
    fun getMetaDataBoolean(context:Context, packageName: String,name :String):Boolean{
        try {
            val app = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            app?.metaData?.run {
                // A missing key makes the Bundle itself return false, the same as the fallback.
                getBoolean(name)
            }?.let { return it}
        }catch (exception: Throwable){
            DebugUtil.e("MetaDataUtils","getMetaDataInt error ${exception.message}")
        }
        return false
    }

    @JvmStatic
    fun getMetaDataInt(context:Context, packageName: String,name :String):Int{
        try {
            val app = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            app?.metaData?.run {
                // The Bundle returns -1 when the key is absent or holds a non-int value.
                getInt(name, -1)
            }?.let { return it}
        }catch (exception: Throwable){
            DebugUtil.e("MetaDataUtils","getMetaDataInt error ${exception.message}")
        }
        return -1
    }

    @JvmStatic
    fun getMetaDataString(context:Context, packageName: String,name :String):String{
        try {
            val app = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            app?.metaData?.run {
                // Returns from the whole function here, and a null string becomes "".
                return getString(name) ?: ""
            }
        }catch (exception: Throwable){
            DebugUtil.e("MetaDataUtils","getMetaDataInt error ${exception.message}")
        }
        return ""
    }
}
