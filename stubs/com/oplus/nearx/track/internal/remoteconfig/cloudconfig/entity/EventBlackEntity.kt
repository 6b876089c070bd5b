// Stand-in for the statistics SDK's EventBlackEntity: the cloud black-list entry of one event (the
// keys stripped from it, the operators for which it applies).
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

class EventBlackEntity(
    @JvmField var blackKey: String = "",
    @JvmField var operationBlackList: String = ""
)
