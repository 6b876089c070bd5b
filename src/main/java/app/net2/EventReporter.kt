package app.net2

interface EventReporter {
    fun reportEvent(
        eventId: String?,
        flag: Int?,
        param1: String?,
        param2: Boolean,
        param3: String?
    )

    fun reportTrace(
        collector: String?,
        urlKey: String?,
        statusCode: Int,
        success: Boolean,
        hit: Boolean,
        url: String?
    )

    fun findIndex(value: String?): Int
    fun remove(key: String?)
}
