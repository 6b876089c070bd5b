/*
 * Holds a cloud record's system fields. Only sysRecordId is a constructor property, so it alone
 * decides data-class equality and hashCode.
 */
package com.milelia.cloudkit.sync.bean

data class CloudSysRecordInfo(var sysRecordId: String) {
    var sysFiles: List<SysFilesItem>? = null
    var sysDataType: Int = 2
    var sysVersion: Long = 0
    var sysStatus: Int = 0
    var sysRecordType: String = ""
    var sysUniqueId: String? = null

    data class SysFilesItem(
        var ocloudId: String?,
        var size: String?
    )
}
