/*
 * Retrofit API that posts the generated headers and a JSON request body and decodes the JSON reply
 * into QuestionnaireDto. create builds the client with 30-second connect, read and write timeouts,
 * full body logging and a Gson converter.
 */
package com.oplus.questionnaire.data.remote

import com.google.gson.Gson
import com.oplus.questionnaire.data.entity.QuestionnaireDto
import com.oplus.questionnaire.utils.Log

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface QuestionnaireService {
    /**
     * The path resolves under BASE_URL, which ends in a slash. An error status or a network
     * failure is thrown from this suspend call instead of being returned.
     */
    @POST("operate_service/v1/prod/get_content")
    suspend fun getContent(
        @HeaderMap header: HashMap<String, String>,
        @Body jsonObject: InputServiceInfoParams
    ): QuestionnaireDto

    companion object {
        private const val HTTP_LOGGER_TAG = "QuestionnaireNetworkHelper"

        fun logMessage(message: String) {
            Log.d(HTTP_LOGGER_TAG, message)
        }

        fun create(): QuestionnaireService {
            val logger = HttpLoggingInterceptor()
            // BODY level logs headers and the full request and response bodies of every call.
            logger.level = HttpLoggingInterceptor.Level.BODY

            val okHttpClient = OkHttpClient.Builder().apply {
                connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                readTimeout(TIME_OUT, TimeUnit.SECONDS)
                writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                addInterceptor(logger)
            }.build()
            val gson = Gson()
            // Every call to create builds a new OkHttpClient and a new Retrofit instance. Nothing
            // is cached here.
            return Retrofit.Builder().run {
                baseUrl(BASE_URL)
                client(okHttpClient)
                addConverterFactory(GsonConverterFactory.create(gson))
                build()
            }.create(QuestionnaireService::class.java)
        }

        private const val TIME_OUT = 30L
        private const val BASE_URL = "https://traffic-operation-cn.example/"
    }
}
