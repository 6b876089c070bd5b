// Stand-in for the statistics SDK's EventRuleEntity: the cloud rule for one event (which head
// fields it blanks, its track type, how and on which network it is uploaded, its sampling).
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

class EventRuleEntity(
    @JvmField var eventType: String = "",
    @JvmField var headSwitch: Long = 0,
    @JvmField var trackType: Int = 1,
    @JvmField var uploadType: Int = 1,
    @JvmField var dataType: Int = 0,
    @JvmField var acceptNetType: String = "",
    @JvmField var samplingIntervals: String = "",
    @JvmField var bitMapConfig: Long = 0
)
