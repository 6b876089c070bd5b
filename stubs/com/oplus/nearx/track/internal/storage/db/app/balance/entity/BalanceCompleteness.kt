// Stand-in for the statistics SDK's BalanceCompleteness table entity: per event time, how many events sent on a timer were
// created and how many uploaded (the balance check). Rows stay on the device.
package com.oplus.nearx.track.internal.storage.db.app.balance.entity

import record.RecordEntity

class BalanceCompleteness(
    override var _id: Long = 0,
    override var sequenceId: String = "0",
    override var createNum: Long = 0,
    override var uploadNum: Long = 0,
    override var eventTime: Long = 0
) : RecordEntity
