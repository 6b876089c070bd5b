package com.heytap.cloudkit.libsync.io.slicerule

import app.cloud.db.CloudSliceFile
import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus
import com.heytap.cloudkit.libcommon.db.CloudDataBase
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.milelia.cloudkit.SignedInCloudSyncTest
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test

/** A large file's slices: the last takes the remainder; stored slices of the same cut resume, another cut starts over. */
class CloudSliceHelperTest : SignedInCloudSyncTest() {

    private val file = CloudIOFile().apply { id = 7 }

    /** On a worker thread, as the transfer tasks call it (Room refuses the main thread). */
    private fun slices(sliceSize: Long, count: Int) = Executors.newSingleThreadExecutor().submit<List<CloudSliceFile>> {
        CloudSliceHelper.getAllCloudSliceFileList(1_300_000, sliceSize, count, file, CloudDataType.PRIVATE)
            .sortedBy { it.sliceNumber }
    }.get()

    @Test
    fun storedSlicesResumeOnlyForTheSameCut() {
        val init = CloudSliceStatus.INIT.status
        assertEquals(listOf(524_288L, 524_288L, 251_424L), slices(524_288, 3).map { it.chunkSize })
        Executors.newSingleThreadExecutor().submit {
            CloudDataBase.getInstanceForType(CloudDataType.PRIVATE).cloudSliceDao
                .updateSliceState(CloudSliceStatus.SUCCESS.status, 7, 2)
        }.get()
        assertEquals(listOf(init, CloudSliceStatus.SUCCESS.status, init), slices(524_288, 3).map { it.status })
        assertEquals(List(5) { init }, slices(262_144, 5).map { it.status })
    }
}
