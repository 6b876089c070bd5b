package event

/**
 * A statistics event as it is stored until upload: its row id, the event's JSON data, when it
 * happened, and how it is sent (network, upload type, encryption, data category, cache status).
 */
abstract class TrackEvent(
    @JvmField var _id: Long = 0,
    @JvmField var data: String = "",
    @JvmField var eventTime: Long = 0,
    @JvmField var netType: Int = 1,
    @JvmField var isRealTime: Boolean = false,
    @JvmField var uploadType: Int = 1,
    @JvmField var encryptType: Int = 0,
    @JvmField var dataType: Int = 0,
    @JvmField var eventCacheStatus: Int = 0
)
