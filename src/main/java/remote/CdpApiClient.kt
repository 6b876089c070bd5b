/*
 * Posts JSON to a survey server and parses the JSON reply with Gson. Both public calls add appId
 * and appSecret headers and go through post. post builds the URL from a JVM system property and a
 * fixed path, and runs the call synchronously, blocking the caller up to the timeouts. One shared
 * instance holds one lazily built client.
 */
package remote

import android.content.Context
import com.google.gson.Gson
import com.oplus.questionnaire.data.bean.AntiFatigueRequestBody
import com.oplus.questionnaire.data.bean.AntiFatigueResponse
import com.oplus.questionnaire.data.bean.SpaceDataRequestBody
import com.oplus.questionnaire.data.bean.SpaceDataResponse
import com.renlano.base.utils.AppUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * The survey server's client: the cards of a space (get_content) and the anti-fatigue rules.
 * The server's address is the setting [SERVER_PROPERTY]; without it no request is made and the
 * call fails.
 */
class CdpApiClient private constructor() {
    private val gson = Gson()
    /**
     * Built on first use and shared by all calls.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build()
    }

    /**
     * A targeted request adds the user id and the content categories it may get.
     */
    fun getSpaceData(context: Context, appId: String, appSecret: String, userId: String?, contentCategory: String?): SpaceDataResponse? {
        val body = SpaceDataRequestBody(appId, null, System.currentTimeMillis())
        val headers = mutableMapOf("appId" to appId, "appSecret" to appSecret)
        // Optional headers are added only when they are non-null.
        userId?.let { headers["userId"] = it }
        contentCategory?.let { headers["contentCategory"] = it }
        return post(PATH_CONTENT, headers, gson.toJson(body), SpaceDataResponse::class.java)
    }

    fun fetchAntiFatigue(context: Context, appId: String, appSecret: String): AntiFatigueResponse? {
        val body = AntiFatigueRequestBody(
            appId, context.packageName, context.applicationInfo.loadLabel(context.packageManager).toString(),
            AppUtil.getAppVersionName().toString(), 0, System.currentTimeMillis().toString()
        )
        return post(PATH_ANTI_FATIGUE, mapOf("appId" to appId, "appSecret" to appSecret), gson.toJson(body), AntiFatigueResponse::class.java)
    }

    private fun <T> post(path: String, headers: Map<String, String>, json: String, type: Class<T>): T? {
        val server = System.getProperty(SERVER_PROPERTY)
        // check throws IllegalStateException before any network use.
        check(!server.isNullOrEmpty()) { "no survey server set" }
        val request = Request.Builder()
            .url(server.trimEnd('/') + "/" + path)
            .apply { headers.forEach { (k, v) -> header(k, v) } }
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // use closes the response once the body has been read.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: return null
            // Gson returns null for empty text.
            return gson.fromJson(text, type)
        }
    }

    companion object {
        /** The setting that names the survey server, e.g. http://127.0.0.1:8080 */
        const val SERVER_PROPERTY = "questionnaire.server"
        const val PATH_CONTENT = "operate_service/v1/prod/get_content"
        const val PATH_ANTI_FATIGUE = "operate_service/v1/prod/get_antifatigue_strategy"
        /**
         * Applied to each of connect, read and write, in seconds.
         */
        private const val TIME_OUT = 30L

        @JvmField
        val instance = CdpApiClient()
    }
}
