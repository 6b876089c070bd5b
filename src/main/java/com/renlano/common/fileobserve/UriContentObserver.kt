/*
 * Watches content URIs through the application's ContentResolver. Each change notification that
 * carries a non-null URI is forwarded to a single UriChangeObserver. The listener is set
 * separately and can be replaced, or cleared with null, at any time. Notifications are delivered
 * on the handler given to the constructor.
 */
package com.renlano.common.fileobserve

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * 监听数据库变化
 * */
class UriContentObserver(handler: Handler) :  ContentObserver(handler) {

    companion object {
        private const val TAG = "UriContentObserver"
    }

    private var mUriChangeObserver: UriChangeObserver? = null
    // 获取上下文
    private val mContext: Context

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        uri?.let {
            mUriChangeObserver?.uriChange(it)
        }
    }

    init {
        mContext = BaseApplication.getAppContext()
    }

    fun registerObserver(uri: Uri) {
        DebugUtil.i(TAG, "registerObserver the uri is $uri")
        val resolver: ContentResolver = mContext.contentResolver
        // Passing false for notifyForDescendants means changes to URIs below this one are not
        // delivered.
        resolver.registerContentObserver(uri, false, this)
    }

    fun setUriChange(observer: UriChangeObserver?) {
        mUriChangeObserver = observer
    }

    /**
     * Removes this observer from every URI it was registered for.
     */
    fun unRegisterObserver() {
        val resolver: ContentResolver = mContext.contentResolver
        resolver.unregisterContentObserver(this)
    }

    interface UriChangeObserver {
        fun uriChange(uri: Uri)
    }
}
