/*
 * Serializable holder pairing an action string with a RecordLogConfig payload, with a fixed
 * serialVersionUID to keep serialized forms compatible.
 */
package com.milelia.cloudkit.push

import java.io.Serializable
import recordlog.RecordLogConfig

class CloudPushLogMsg: Serializable {
    var action: String? = null
    var content: RecordLogConfig? = null

    companion object{
        private const val serialVersionUID = -2105056228339530007L
    }

    override fun toString(): String {
        return "CloudPushLogMsg(action=$action, content=$content)"
    }
}
