package app.event

/** One traced allnet request: its cost and parameter flags, the error body, and whether it had no data. */
class DnsEvent {
    var costTime: Boolean = false
    var param: Boolean = false
    var errBody: String? = null
    var noData: Boolean = false
}
