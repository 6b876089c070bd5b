// Stand-in for the statistics SDK's EventRuleEntity: the cloud rule for one event (which head
// fields it blanks, its track type, how and on which network it is uploaded, its sampling). As a row
// of the cloud's rule config, its fields are the columns data1 to data8 in this order.
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import config.meta.FieldIndex

class EventRuleEntity(
    @field:FieldIndex(1) @JvmField var eventType: String = "",
    @field:FieldIndex(2) @JvmField var headSwitch: Long = 0,
    @field:FieldIndex(3) @JvmField var trackType: Int = 1,
    @field:FieldIndex(4) @JvmField var uploadType: Int = 1,
    @field:FieldIndex(5) @JvmField var dataType: Int = 0,
    @field:FieldIndex(6) @JvmField var acceptNetType: String = "",
    @field:FieldIndex(7) @JvmField var samplingIntervals: String = "",
    @field:FieldIndex(8) @JvmField var bitMapConfig: Long = 0
)
