package event

/**
 * A statistics event as it is stored until upload: its row id, the event's JSON data, when it
 * happened, its upload tries, encryption, data category and cache status. Each kind of event (its
 * table) fixes the network it waits for, whether it is real time, and its upload type.
 */
abstract class TrackEvent(
    @JvmField var _id: Long = 0,
    @JvmField var data: String = "",
    @JvmField var eventTime: Long = 0,
    @JvmField var uploadTryCount: Int = 0,
    @JvmField var isUploading: Boolean = false,
    @JvmField var sequenceId: Int = 0,
    @JvmField var encryptType: Int = 0,
    @JvmField var dataType: Int = 0,
    @JvmField var eventCacheStatus: Int = 0
) {
    abstract val netType: Int

    abstract val isRealTime: Boolean

    abstract val uploadType: Int
}
