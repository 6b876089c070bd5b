package com.milelia.cloudkit.sync.listener

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.RecordTransferFile

/**
 * The steps of one backup step (metadata, then files) as CloudSyncAgent runs it. Only the steps
 * that upload files report the file calls.
 */
interface IBackUpListener {

    fun onStartUploadMetaData()

    fun onUploadMetaDataFinish(successData: List<CloudBackupResponseRecord>, errorData: List<CloudBackupResponseError>)

    fun onStartUploadFile() {}

    fun onUploadFileFinish(list: List<RecordTransferFile>?) {}

    fun onFinish(stepValue: String, cloudKitError: CloudSyncResult)
}
