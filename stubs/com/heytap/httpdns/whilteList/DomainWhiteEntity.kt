// Stands in for the vendor HTTP-DNS SDK's white-list entry (com.heytap.httpdns.whilteList.DomainWhiteEntity):
// a host that HTTP-DNS may resolve.
package com.heytap.httpdns.whilteList

data class DomainWhiteEntity(val host: String = "")
