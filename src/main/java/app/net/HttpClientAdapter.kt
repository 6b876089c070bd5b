package app.net

import app.net.call.RequestWrapper
import app.net.client.NetworkCall
import app.net.core.NetworkRequest2
import app.net.core.NetworkResponse2
import app.net2.NetworkCall2
import java.io.IOException

class HttpClientAdapter(
    private val client: NetworkCall
) : NetworkCall2 {

    @Throws(IOException::class)
    override fun execute(request: NetworkRequest2): NetworkResponse2 {
        val wrapper = RequestWrapper(request)
        val response = client.execute2(wrapper)
        // Unchecked cast: a wrapped response of another type throws a cast exception, not
        // IOException.
        return response.response as NetworkResponse2
    }
}
