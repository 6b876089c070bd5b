package track.upload

import com.oplus.nearx.track.internal.record.TrackBean

/**
 * What the tracking SDK asks of an app id's upload side once events are stored.
 */
interface TrackUploadApi {
    fun uploadWithTrackBean(trackBean: TrackBean)

    fun flushChecked(count: Int, uploadType: Int, dataType: Int)

    fun flushWithTrackBean(trackBean: TrackBean)

    fun flush(uploadType: Int, dataType: Int)

    fun flushPending()

    fun flushAll()

    fun flushCache()
}
