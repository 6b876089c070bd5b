/*
 * Fetches questionnaire content from a remote service and mirrors it into the local database and
 * preferences. getQuestionnairesFromServer builds a signed request from the cached service-info
 * JSON and a cached device id, calls the service, records a sync time on status 200, and, when the
 * inner data code is 0, stores the returned service info and syncs the questionnaire table.
 * Preferences keys "duid", "serviceInfoParams" and "lastSyncTimestamp" hold the shared state, so
 * each refresh changes the body and signature of the following request.
 */
package com.oplus.questionnaire.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.questionnaire.data.entity.QuestionnaireDto
import com.oplus.questionnaire.data.entity.ServiceContentsInfo
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.data.remote.BuildHeader
import com.oplus.questionnaire.data.remote.InputServiceInfoParams
import com.oplus.questionnaire.data.remote.QuestionnaireService
import com.oplus.questionnaire.utils.IdentifierManager
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.PreferencesUtils
import java.security.MessageDigest
import java.util.HashMap

object DoNetworkRequest {
    const val TAG = "DoNetworkRequest"

    /**
     * Returns true only when the inner data code is 0 and the local copy was refreshed; a thrown
     * call or any other code yields false.
     */
    suspend fun getQuestionnairesFromServer(context: Context, api: QuestionnaireService): Boolean {
        val (headers, body) = createRequestHeaderAndBody(context)
        val questionnaireDto: QuestionnaireDto = try {
            api.getContent(headers, body)
        } catch (e: Exception) {
            Log.e(TAG, "getQuestionnairesFromServer has error -> $e")
            return false
        }
        Log.i(TAG, "getQuestionnairesFromServer -> StatusCode = ${questionnaireDto.code}")
        // The sync time depends only on the outer status, so it is stored even when the method
        // later returns false.
        if (questionnaireDto.code == 200) {
            val currentTime = System.currentTimeMillis()
            PreferencesUtils.put(context, key = "lastSyncTimestamp", value = currentTime)
        }
        Log.i(TAG, "getQuestionnairesFromServer -> is need = ${checkIfNeedToRefreshLocalServiceInfo(questionnaireDto)}")
        if (checkIfNeedToRefreshLocalServiceInfo(questionnaireDto)) {
            // Service info is saved first, so the next request is built from this response even if
            // the data block is null.
            refreshLocalServiceInfo(context, questionnaireDto)
            questionnaireDto.data?.let { data ->
                if (data.serviceContentsInfos.isNullOrEmpty()) {
                    // data is empty then delete all records
                    AppDatabase.getInstance(context).questionnaireDao().deleteAllQuestionnaire()
                } else {
                    //data is not empty then insert or update questionnaire list
                    val mQuestionnaireList = questionnaireDto.mapperToQuestionnaireEntity()
                    // Questionnaires whose service id has a row in the ignored-service table are
                    // not inserted, while the deletion below is keyed on the unfiltered id list.
                    val localQuestionnaireList = mQuestionnaireList.filter { !checkIfIsIgnored(context, it.serviceId) }
                    AppDatabase.getInstance(context).questionnaireDao().insertQuestionnaireList(localQuestionnaireList)
                    // then delete questionnaire which isn't in current response list
                    val serviceIdList = data.serviceContentsInfos.map { it.serviceId }
                    AppDatabase.getInstance(context).questionnaireDao().deleteQuestionnaireNotInServiceIdList(serviceIdList)
                }
            }
            return true
        }
        return false
    }

    private fun checkIfIsIgnored(context: Context, serviceId: Int): Boolean {
        // Any matching row, one or several, marks the service as ignored.
        val ignored = AppDatabase.getInstance(context).ignoredServiceDao().getIgnoredServiceByServiceId(serviceId)
        return ignored.isNotEmpty()
    }

    private fun createRequestHeaderAndBody(context: Context): Pair<HashMap<String, String>, InputServiceInfoParams> {
        val duid = getDUid(context)
        Log.d(TAG, "getQuestionnairesFromServer duid =$duid")
        // The body and the exact JSON string it came from travel together, because the signature
        // is computed over that string rather than over a fresh serialization of the body.
        val (body, sourceStr) = createRequestBody(context)
        val header = createRequestHeader(context, sourceStr, duid)
        return Pair(header, body)
    }

    private fun createRequestHeader(
        context: Context,
        sourceStr: String,
        duid: String
    ): HashMap<String, String> {
        val headers = BuildHeader.generateHeader(context, duid)
        val signStr = createSign(sourceStr, headers)
        // The sign header is the SHA-256 hex of the string built by createSign.
        headers["sign"] = signStr.sha256()
        return headers
    }

    private fun createRequestBody(context: Context): Pair<InputServiceInfoParams, String> {
        var strServiceInfo = getLocalServiceInfo(context)
        Log.v(TAG, "getLocalServiceInfo =$strServiceInfo")
        // With nothing cached, a default body carrying only the module id is built and its
        // generated JSON becomes the signed source string.
        val body: InputServiceInfoParams = if (null == strServiceInfo || strServiceInfo.isEmpty()) {
            val inputParams = InputServiceInfoParams("030301", null, null)
            strServiceInfo = Gson().toJson(inputParams)
            inputParams
        } else {
            val type = object : TypeToken<InputServiceInfoParams?>() {}.type
            Gson().fromJson(strServiceInfo, type)
        }
        return Pair(body, strServiceInfo)
    }

    private fun checkIfNeedToRefreshLocalServiceInfo(questionnaireDto: QuestionnaireDto): Boolean {
        // A null data block gives false.
        return questionnaireDto.data?.code == 0
    }

    private fun refreshLocalServiceInfo(context: Context, questionnaireDto: QuestionnaireDto) {
        questionnaireDto.data?.let { data ->
            val serviceInfoParamsList = serviceContentsInfoMapperToServiceInfoParams(data.serviceContentsInfos)
            // A timestamp string that does not parse as a Long is stored as null instead of
            // throwing.
            val latestInputServiceInfo = InputServiceInfoParams(
                data.moduleId,
                serviceInfoParamsList,
                data.timestamp?.toLongOrNull()
            )
            val strServiceInfo = Gson().toJson(latestInputServiceInfo)
            PreferencesUtils.put(context, key = "serviceInfoParams", value = strServiceInfo)
        }
    }

    private fun serviceContentsInfoMapperToServiceInfoParams(serviceContentsInfos: List<ServiceContentsInfo>?): List<ServiceContentsInfo.ServiceInfoParams>? {
        // Null and empty lists both become null, so the saved JSON carries no empty list.
        if (null == serviceContentsInfos || serviceContentsInfos.isEmpty()) {
            return null
        }
        return serviceContentsInfos.map { it.mapperToServiceInfoParams() }
    }

    // Hex-encoded SHA-256 digest of the UTF-8 bytes
    private fun String.sha256(): String {
        val bytes = this.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        var result = ""
        for (byte in digest) {
            // Each byte becomes exactly two lowercase hex digits, negative bytes included, giving
            // 64 characters for the 32-byte digest.
            result += "%02x".format(byte)
        }
        return result
    }

    /**
     * Joins source string, constant and the "ts" header with "&"; a missing "ts" header is
     * appended as the text "null".
     */
    private fun createSign(sourceStr: String, headers: HashMap<String, String>): String {
        val sign = StringBuilder()
        sign.append(sourceStr).append("&")
            .append("YOUR_APP_SECRET")
            .append("&").append(headers["ts"].toString())
        return sign.toString()
    }

    private fun getDUid(context: Context): String {
        var duidStr = getLocalDUid(context)
        // The id is fetched once and then reused from preferences; an empty result is saved but
        // fetched again on every call.
        if (null == duidStr || duidStr.isEmpty()) {
            duidStr = getDUidFromStdId(context)
            saveDUid(context, duidStr)
        }
        return duidStr
    }

    private fun getDUidFromStdId(context: Context): String {
        // The identifier SDK is initialised only for this lookup and cleared right after it.
        IdentifierManager.initSdk(context)
        val stdId = IdentifierManager.getVAID(context)
        IdentifierManager.clearSdk(context)
        return stdId
    }

    private fun saveDUid(context: Context, duid: String) {
        PreferencesUtils.put(context, key = "duid", value = duid)
    }

    private fun getLocalDUid(context: Context): String? {
        return PreferencesUtils.getString(context, key = "duid")
    }

    private fun getLocalServiceInfo(context: Context): String? {
        return PreferencesUtils.getString(context, key = "serviceInfoParams")
    }

}
