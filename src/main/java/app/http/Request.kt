package app.http

import dnsrequest.DnsRequest

/**
 * Builds the HTTP-DNS SDK's requests: url, headers and the three timeouts (ms), kept in the
 * request's configs under "connectTimeout", "readTimeout" and "writeTimeout".
 */
class Request private constructor() {

    class Builder {
        var url: String = ""
        val headers = LinkedHashMap<String, String>()
        private val configs = LinkedHashMap<String, Any>()

        fun url(url: String) = apply { this.url = url }

        fun header(name: String, value: String) = apply { headers[name] = value }

        fun timeout(connect: Int, read: Int, write: Int) = apply {
            configs["connectTimeout"] = connect
            configs["readTimeout"] = read
            configs["writeTimeout"] = write
        }

        fun build(): DnsRequest {
            require(url.isNotEmpty()) { "url is empty" }
            return DnsRequest(url, LinkedHashMap(headers), emptyMap(), LinkedHashMap(configs))
        }
    }
}
