/*
 * Response holder whose body and content length come from functions called on demand.
 */
package app.request

class HttpPayload(
    val statusCode: Int, val url: String?, val headers: Map<String, String>?,
    val bodyFunction: () -> ByteArray?,
    val contentLengthFunction: () -> Long?,
    val configs: MutableMap<String, Any>
) {

    fun getBody() = bodyFunction.invoke()

}
