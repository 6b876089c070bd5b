package net

/**
 * Told of each request the SDK's network layer has handled, with its response.
 */
interface NetCallback {
    fun onRequestHandled(request: NetRequest, response: NetResponse)
}
