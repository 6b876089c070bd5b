package app.track

/**
 * One track type bit and the system setting that switches it ("" when the user switches it in
 * the app).
 */
class TrackTypeBean(@JvmField val trackType: Int, @JvmField val systemProperty: String)
