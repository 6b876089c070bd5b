package app.utils

/**
 * The statistics and log-upload code's logger holder; it is [trackutil.TrackCommon].
 */
typealias LoggerProvider = trackutil.TrackCommon
