package app.cache

/** The server hosts a cache lookup found, and whether they had all expired. */
class CacheResult {
    var hosts: List<Any>? = null
    var expired: Boolean = false

    override fun toString(): String = "CacheResult(hosts=$hosts, expired=$expired)"
}
