/*
 * Appends the request's params to its URL as key=value pairs and logs the result. The separator
 * starts as '&' when the URL already has a query, e.g. "a?x=1" with k=v gives "a?x=1&k=v". Keys
 * and values are joined as given, and a malformed result throws MalformedURLException.
 */
package track.request

import app.track2.TrackRequest
import app.utils.logger
import java.net.MalformedURLException
import java.net.URL

/**
 * 基础网络请求模块
 */
abstract class AbstractRequest(
    protected val request: TrackRequest
) {

    @Throws(MalformedURLException::class)
    fun buildUrl(): URL {
        var urlWithParams = request.url
        var separator = "?"

        if (urlWithParams.contains("?")) {
            separator = "&"
        }

        for ((key, value) in request.params) {
            urlWithParams = "$urlWithParams$separator$key=$value"
            separator = "&"
        }
        return URL(urlWithParams).also {
            logger.i("TrackUpload", "sendRequest url=[$it]")
        }
    }
}
