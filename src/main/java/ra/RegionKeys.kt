package ra

/**
 * The system properties that hold the user's region, read in this order by MatchConditions.
 */
object RegionKeys {
    const val userRegionCode = "persist.sys.oplus.region"
    const val trackRegionCode = "persist.sys.oplus.track.region"
}
