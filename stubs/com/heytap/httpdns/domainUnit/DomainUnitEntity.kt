// Stands in for the vendor HTTP-DNS SDK's unit-set entry (com.heytap.httpdns.domainUnit.DomainUnitEntity):
// the unit set a host belongs to, per aug value and device model group (adg).
package com.heytap.httpdns.domainUnit

data class DomainUnitEntity(
    val dnUnitSet: String = "",
    val host: String = "",
    val aug: String? = null,
    val adg: String = "",
)
