package app.bribenor

/** The app's callback for allnet lookups: told of each traced request (url, address, no data). */
interface ConvertData {
    fun onNotify(url: String, address: String?, noData: Boolean)
}
