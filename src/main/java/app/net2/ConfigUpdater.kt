package app.net2

interface ConfigUpdater {
    fun transform(key: String, callback: Function1<in String?, String>)
}
