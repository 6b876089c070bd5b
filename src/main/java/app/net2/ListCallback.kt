package app.net2

interface ListCallback {
    fun onItemsChanged(rev: MutableList<String?>)
    fun onItemChanged(from: String?, to: MutableList<String?>)
}
