package app.net2

import http.HttpRequest
import http.HttpResponse
import java.io.IOException

interface NetworkCall {
    @Throws(IOException::class)
    fun execute(request: HttpRequest): HttpResponse?
}
