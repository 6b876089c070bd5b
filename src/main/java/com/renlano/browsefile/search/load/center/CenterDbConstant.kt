/*
 * Holds fixed values for the recorder search integration: package name and provider authorities,
 * result codes, and which search versions each resource version supports. It also holds the
 * provider call-method and column names, and a MediaStore audio projection. The only values
 * computed at runtime are the maps, arrays and CENTER_PROJECTION. CENTER_PROJECTION is evaluated
 * once, when IndexProvider is first initialized, so a later change in NeutronSupport.isSupported()
 * does not affect it.
 */
package com.renlano.browsefile.search.load.center

import android.provider.MediaStore
import androidx.collection.ArrayMap
import neutron.NeutronSupport

object CenterDbConstant {

    const val PROVIDER_INDEX = "recorder"
    const val CENTER_DMP_PKG_NAME: String = "com.oplus.dmp"
    const val PROVIDER_UPDATE_PAGE_SIZE: Int = 500
    const val AUTHORITY_SEARCH_CENTER: String = "com.oplus.soundrecorder.searchcenter.provider"
    object ResultCode {
        const val CODE_SUCCESS = 0
        const val CODE_ERROR_FORBIDDEN = 100

        const val CODE_ERROR_SLEEP = 1
    }

    object Version {
        const val RECORDER_RESOURCE_VERSION = 100
        const val RECORDER_SEARCH_VERSION = 100

        const val RESOURCE_VERSION_DEFAULT_100 = 100
        const val SEARCH_VERSION_DEFAULT_100 = 100

        /**
         * Holds only the default resource version 100 for now.
         */
        val RECORDER_RESOURCE_VERSION_LIST = intArrayOf(
            RESOURCE_VERSION_DEFAULT_100,
        )

        /**
         *索引侧支持的录音搜索模型
         */
        val SEARCH_SUPPORT_INDEX_LIST = ArrayMap<Int, IntArray>().apply {
            // Maps each resource version to the search versions paired with it. For example, key
            // 100 maps to [100], so resource 100 pairs only with search version 100.
            put(RESOURCE_VERSION_DEFAULT_100,
                intArrayOf(
                    SEARCH_VERSION_DEFAULT_100
                )
            )
        }
    }

    //SearchProvider
    object SearchProvider {
        const val SEARCH_PROVIDER_AUTHORITY = "com.oplus.oss.provider.SearchProvider"
        const val CALL_METHOD_INFO = "info"

        //column
        const val COLUMN_NAME_SEARCH_RESULT_HIGHLIGHT = "highlight"
    }

    //IndexProvider
    object IndexProvider {
        const val INDEX_PROVIDER_AUTHORITY = "com.oplus.oss.provider.IndexProvider"
        const val CALL_METHOD_ADD = "add"
        const val CALL_METHOD_UPDATE = "update"
        const val CALL_METHOD_DELETE = "delete"
        const val CALL_METHOD_INFO = "info"
        const val CALL_PARAM_VERSION = "resourceVersion"
        const val COLUMN_NAME_DISPLAY_NAME = "display_name"
        const val COLUMN_NAME_MEDIA_ID = "id"
        const val COLUMN_NAME_MEDIA_PATH = "media_path"
        const val COLUMN_NAME_CONVERT_PATH = "text_path"
        const val COLUMN_NAME_DATE_MODIFIED = "date_modified"
        const val COLUMN_NAME_DURATION = "duration"
        const val COLUMN_NAME_SIZE = "size"
        const val COLUMN_NAME_BUCKET = "bucket"
        const val COLUMN_NAME_EXTEND = "extend"
        const val SUMMARY_TEXT_FLAG = "summary_text_flag"
        /**
         * With Neutron support the projection has 10 columns ending in SUMMARY_TEXT_FLAG.
         * Otherwise it has the same 9 columns in the same order without it.
         */
        val CENTER_PROJECTION = if (NeutronSupport.isSupported()) arrayOf(
            COLUMN_NAME_BUCKET,
            COLUMN_NAME_MEDIA_PATH,
            COLUMN_NAME_CONVERT_PATH,
            COLUMN_NAME_MEDIA_ID,
            COLUMN_NAME_DISPLAY_NAME,
            COLUMN_NAME_SIZE,
            COLUMN_NAME_DATE_MODIFIED,
            COLUMN_NAME_DURATION,
            COLUMN_NAME_EXTEND,
            SUMMARY_TEXT_FLAG) else arrayOf(
            COLUMN_NAME_BUCKET,
            COLUMN_NAME_MEDIA_PATH,
            COLUMN_NAME_CONVERT_PATH,
            COLUMN_NAME_MEDIA_ID,
            COLUMN_NAME_DISPLAY_NAME,
            COLUMN_NAME_SIZE,
            COLUMN_NAME_DATE_MODIFIED,
            COLUMN_NAME_DURATION,
            COLUMN_NAME_EXTEND)
    }

    /**
     * 指定录音存储到dmp的列
     */
    val RECODER_PROJECTION = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATE_MODIFIED,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.RELATIVE_PATH,
        MediaStore.Audio.Media.MIME_TYPE
    )
}
