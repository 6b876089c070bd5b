// Stands in for the survey (questionnaire) server: the cards of a space (/operate_service/v1/prod/get_content)
// and the anti-fatigue rules of each content type (/operate_service/v1/prod/get_antifatigue_strategy),
// answered from the cards and rules it is given; any other path is not found. It binds 127.0.0.1 only, is
// started by the test or the start command that needs it, and sets the setting "questionnaire.server" the
// app's client reads.
package server.survey

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class SurveyServer {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The cards by service id, in the order given: version and content (the card's JSON text). */
    private val cards = Collections.synchronizedMap(LinkedHashMap<Int, Pair<Int, String>>())

    /** The anti-fatigue rule of each content type. */
    private val rules = Collections.synchronizedMap(LinkedHashMap<Int, JSONObject>())

    val baseUrl: String

    init {
        http.createContext("/operate_service/v1/prod/get_content") { exchange -> answer(exchange) { content(it) } }
        http.createContext("/operate_service/v1/prod/get_antifatigue_strategy") { exchange -> answer(exchange) { antiFatigue() } }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}"
        System.setProperty("questionnaire.server", baseUrl)
    }

    /** Holds the card of a service (a later card of the same service replaces it). */
    fun card(serviceId: Int, content: String, version: Int = 1) {
        cards[serviceId] = version to content
    }

    /**
     * Holds the rule of a content type: closing its cards [closeContinueTimeLimit] times in a row, or
     * [closeSumTimeLimit] times in all, keeps them away for [invisiblePeriod] days.
     */
    fun antiFatigue(contentTypeId: Int, strategyId: Int, closeContinueTimeLimit: Int, closeSumTimeLimit: Int, invisiblePeriod: Int) {
        rules[contentTypeId] = JSONObject().put("contentTypeId", contentTypeId).put("antifatigueStrategyId", strategyId)
            .put("closeContinueTimeLimit", closeContinueTimeLimit).put("closeSumTimeLimit", closeSumTimeLimit)
            .put("invisiblePeriod", invisiblePeriod)
    }

    /** The space's cards for the module the request names. */
    private fun content(request: JSONObject): JSONObject {
        val infos = JSONArray()
        synchronized(cards) {
            cards.forEach { (id, card) -> infos.put(JSONObject().put("content", card.second).put("serviceId", id).put("version", card.first)) }
        }
        val data = JSONObject().put("code", 0).put("hasTargetLaunch", 0).put("moduleId", request.optString("moduleId"))
            .put("timestamp", System.currentTimeMillis().toString()).put("serviceContentsInfos", infos)
        return JSONObject().put("code", 200).put("message", "ok").put("data", data)
    }

    private fun antiFatigue(): JSONObject {
        val data = synchronized(rules) { JSONArray(rules.values) }
        return JSONObject().put("code", 200).put("msg", "ok").put("data", data)
    }

    private fun answer(exchange: HttpExchange, reply: (JSONObject) -> JSONObject) {
        val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val bytes = reply(JSONObject(body.ifEmpty { "{}" })).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() {
        System.clearProperty("questionnaire.server")
        http.stop(0)
    }
}
