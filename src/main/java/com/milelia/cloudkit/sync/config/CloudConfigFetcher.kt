/*
 * Fetches configuration records from the cloud public data area and hands them to a caller as
 * CloudConfigBean objects. getCloudConfig starts an empty list that getCloudConfigImpl fills page
 * by page. Each successful response appends the parsed beans and, while the server reports more
 * data, calls getCloudConfigImpl again with the same list. Only the last page delivers the
 * accumulated list to onSuccess. Every page first checks for a manual stop and the cloud switch
 * state.
 */
package com.milelia.cloudkit.sync.config

import com.google.gson.Gson
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.milelia.cloudkit.sync.CloudSyncAgent
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object CloudConfigFetcher {
    private const val TAG = "CloudConfigFetcher"
    const val RECORD_TYPE_CONFIG = "recordConfig"


    /**
     * One Gson instance parses both the record fields and the nested value JSON.
     */
    private var mGson: Gson = Gson()

    /**
     * Each path through getCloudConfigImpl ends in one of these two calls or in a request for the
     * next page.
     */
    interface ConfigCallback {
        fun onSuccess(configs: List<CloudConfigBean>)
        fun onError(result: CloudSyncResult)
    }

    @JvmStatic
    fun getCloudConfig(callBack: ConfigCallback) {
        val configList = arrayListOf<CloudConfigBean>()
        getCloudConfigImpl(configList, callBack)
    }

    private fun getCloudConfigImpl(configList: MutableList<CloudConfigBean>, callback: ConfigCallback) {
        DebugUtil.i(TAG, " getCloudConfigImpl ", true)
        val cloudSyncAgent = CloudSyncAgent.getInstance()
        // This check and the switch check below run again on every page, so a stop midway reports
        // onError and the beans gathered so far are not delivered.
        if (cloudSyncAgent.isManualStop) {
            callback.onError(CloudSyncResult.createResult(cloudSyncAgent.stopSubErrorCode, 1))
            return
        }
        val context = BaseApplication.getAppContext()
        val checkResult = RecordSyncChecker.checkCloudSwitchState(context)
        if (!checkResult.success()) {
            callback.onError(CloudSyncResult.createResult(checkResult.resultCode, 1))
            return
        }
        // Every recursive call sends the same arguments as the first one.
        CloudSyncManager.getInstance().startRecoveryMetaData("recordData", "config",
            CloudRecoveryRequestSource.OTHERS, CloudDataType.PUBLIC,
            0, object : ICloudRecoveryMetaData {
                override fun onSuccess(
                    cloudDataType: CloudDataType,
                    data: List<CloudMetaDataRecord>?,
                    hasMoreData: Boolean,
                    totalCount: Long,
                    remainCount: Long
                ) {
                    DebugUtil.i(
                        TAG,
                        "hasMoreData:$hasMoreData, totalCount:$totalCount,remainCount:$remainCount, data:$data ",
                        true
                    )
                    // A null data list counts as an empty page. Records that fail to parse return
                    // null and are skipped.
                    data?.forEach {
                        val configBean = it.toCloudConfigBean(mGson)
                        configBean?.let { bean -> configList.add(bean) }
                    }
                    // More pages reuse the same configList, so results accumulate across calls.
                    if (hasMoreData) {
                        getCloudConfigImpl(configList, callback)
                    } else {
                        callback.onSuccess(configList)
                    }
                }

                // A failure on any page ends the whole fetch, and the beans already collected are
                // dropped.
                override fun onError(cloudDataType: CloudDataType, cloudKitError: CloudKitError) {
                    DebugUtil.e(TAG, "onError $cloudKitError")
                    callback.onError(CloudSyncResult.createFileError(cloudKitError, false))
                }
            }
        )
    }

    /**
     * Parses getFields() as a CloudConfigBean and copies the record's sysRecordType onto it. A
     * non-blank value is then parsed a second time as DataBean JSON. Any exception, or a null
     * result from Gson, yields null.
     */
    private fun CloudMetaDataRecord.toCloudConfigBean(gson: Gson): CloudConfigBean? {
        try {
            val temp = gson.fromJson(getFields(), CloudConfigBean::class.java)
            temp?.let {
                it.sysRecordType = getSysRecordType()
                DebugUtil.e(TAG, "value   ${it.value}")
                if (!it.value.isNullOrBlank()) {
                    it.dataBean = gson.fromJson(it.value, CloudConfigBean.DataBean::class.java)
                }
            }
            return temp
        } catch (e: Exception) {
            DebugUtil.e(TAG, "toCloudConfigBean error $e, metaData is $this")
            return null
        }
    }
}
