package app.track

/**
 * The device's standard ids as the id SDK gives them: the device id (duid) and the open user id
 * (ouid); either may be missing.
 */
class StdId(@JvmField val duid: String?, @JvmField val ouid: String?) {
    override fun toString(): String = "StdId(duid=$duid, ouid=$ouid)"
}
