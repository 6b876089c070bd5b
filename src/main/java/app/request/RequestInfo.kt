/*
 * Plain holder for a request's url, headers, params and configs.
 */
package app.request

class RequestInfo(
    val url: String, val headers: Map<String, String>, val params: Map<String, String>,
    val configs: Map<String, Any>
)
