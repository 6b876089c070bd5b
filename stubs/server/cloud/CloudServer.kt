// Stands in for the cloud sync server that the cloud SDK talks to. It binds 127.0.0.1 only, is started by the
// test that needs it and sets the system properties "cloudkit.*" that the app's cloud config takes its blanked
// values from (app id, package id, keys and host).
package server.cloud

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class CloudServer {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    val host: String

    init {
        http.start()
        host = "127.0.0.1:${http.address.port}"
        SETTINGS.forEach { (name, value) -> System.setProperty("cloudkit.$name", value ?: host) }
    }

    fun stop() {
        http.stop(0)
        SETTINGS.keys.forEach { System.clearProperty("cloudkit.$it") }
    }

    companion object {
        /** The values the server accepts; the host is the server's own address. */
        private val SETTINGS = linkedMapOf(
            "appId" to "stand-in-app",
            "appPkgId" to "stand-in-pkg",
            "appKey" to "stand-in-key",
            "appSecretKey" to "stand-in-secret",
            "host" to null,
            // The region it serves: the one a device with the test locale (en-US) reports.
            "region" to "us"
        )
    }
}
