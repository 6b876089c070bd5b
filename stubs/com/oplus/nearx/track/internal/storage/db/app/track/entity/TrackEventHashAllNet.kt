// Stand-in for the statistics SDK's TrackEventHashAllNet table entity: events sent by hash slot, on any network. Rows stay on the device.
package com.oplus.nearx.track.internal.storage.db.app.track.entity

import event.TrackEvent

class TrackEventHashAllNet(
    _id: Long = 0,
    data: String = "",
    eventTime: Long = 0,
    uploadTryCount: Int = 0,
    isUploading: Boolean = false,
    sequenceId: Int = 0,
    encryptType: Int = 0,
    dataType: Int = 0,
    eventCacheStatus: Int = 0
) : TrackEvent(_id, data, eventTime, uploadTryCount, isUploading, sequenceId, encryptType, dataType, eventCacheStatus) {
    override val netType: Int get() = 1

    override val isRealTime: Boolean get() = false

    override val uploadType: Int get() = 3
}
