// Stand-in for the sign-in provider's OAuth token endpoint (no sign-in service can be reached here):
// answers the password grant on localhost with new random tokens for a non-empty username and
// password, and 401 otherwise. The example and the tests start it.
package com.lanmetra.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class SignInServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        // Answers any path and method and grants any non-empty username and password, ignoring
        // client credentials, unlike a real provider's token endpoint.
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.reader().readText().split("&").associate {
                val pair = it.split("=", limit = 2)
                pair[0] to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
            }
            val granted = form["grant_type"] == "password"
                    && !form["username"].isNullOrEmpty() && !form["password"].isNullOrEmpty()
            val body = if (granted) {
                """{"access_token":"${UUID.randomUUID()}","refresh_token":"${UUID.randomUUID()}","token_type":"Bearer"}"""
            } else {
                """{"error":"invalid_grant"}"""
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (granted) 200 else 401, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
