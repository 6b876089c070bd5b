package com.milelia.cloudkit.sync.listener

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.RecordTransferFile

/**
 * The steps of a recovery as CloudSyncAgent runs it: metadata pages, then the files they name.
 * A recovery of files alone reports only the file calls and the end.
 */
interface IRecoveryListener {

    fun onStartRecovery() {}

    fun onDownloadMetaDataFinish(hasMoreData: Boolean, metaDataList: List<CloudMetaDataRecord>?) {}

    fun onStartDownloadFile()

    fun onDownloadFileFinish(successFiles: List<RecordTransferFile>?, errorFiles: List<RecordTransferFile>?)

    fun onFinish(cloudKitError: CloudSyncResult)
}
