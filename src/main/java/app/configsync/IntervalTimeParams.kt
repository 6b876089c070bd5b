/*
 * Mutable holder for the five values DelayConfig.parseParams fills, mostly milliseconds.
 */
package app.configsync

internal data class IntervalTimeParams(
    var decentralizedSwitch: Long = 0,
    var intervalRandom: Long = 0,
    var maxInterval: Long = 0,
    var discreteTime1: Long = 0,
    var discreteTime2: Long = 0
)
