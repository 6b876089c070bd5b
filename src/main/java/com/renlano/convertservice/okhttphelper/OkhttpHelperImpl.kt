/*
 * Sends requests to a conversion backend over OkHttp, wrapping each request in an encrypted,
 * signed envelope and turning each reply into a typed bean. Every backend call takes the same
 * path: a fresh AES key from AesUtils.genKey encrypts the request JSON in getCipherText, and that
 * key is itself RSA-encrypted with ConstantUrls.PUBKEY. getRequestBuilderWithHeader then signs
 * that exact cipher text and adds device headers, the request is posted, and
 * parsingResponseBodyToPlainJson decrypts the reply's "data" field with the same AES key where the
 * call reads one. The key exists only inside the calling method, so it must be kept from building
 * the request until the reply is parsed. The two uploadOCS overloads skip the envelope and headers
 * and PUT raw file bytes to a presigned URL.
 */
package com.renlano.convertservice.okhttphelper

import android.accounts.NetworkErrorException
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.databean.KeyWord
import com.renlano.convertservice.bean.BaseData
import com.renlano.convertservice.bean.BaseResponse
import com.renlano.convertservice.bean.BeanConvert
import com.renlano.convertservice.bean.BeanConvertBase
import com.renlano.convertservice.bean.BeanConvertText
import com.renlano.convertservice.bean.BeanEncryption
import com.renlano.convertservice.bean.BeanGetPresignedURLs
import com.renlano.convertservice.bean.BeanUploadResult
import com.renlano.convertservice.bean.RequestAddTask
import com.renlano.convertservice.bean.RequestGetPresignedURLs
import com.renlano.convertservice.bean.RequestGetUploadResult
import com.renlano.convertservice.convert.ConvertServiceUtils
import com.renlano.convertservice.security.AesUtils
import com.renlano.convertservice.security.EncryptException
import com.renlano.convertservice.security.RSAUtils
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.security.NoSuchAlgorithmException
import java.util.TreeMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Implements IOkhttpHelper with no mutable state besides the client; each call builds its own key,
 * body and headers.
 */
class OkhttpHelperImpl : IOkhttpHelper {
    /**
     * One client is shared by every request. newCall(...).execute() runs synchronously, so each
     * public method blocks its caller until the server answers or the call fails.
     */
    private val mOkHttpClient: OkHttpClient = OkHttpClient()

    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Posts {"taskID": taskId} in the encrypted envelope to the abort endpoint. The reply is
     * parsed only into BeanConvertBase and is never decrypted, so the returned BeanConvert carries
     * an empty BeanConvertText whose last two fields are null. BaseResponse gets the HTTP code and
     * message, not the body's own code.
     */
    override fun abortTask(requestId: String, taskId: String): BaseResponse<BeanConvert> {
        DebugUtil.i(TAG, "==abortTask in: requestId" + requestId + ", taskId:" + taskId)
        val json: String = JSONObject()
            .put("taskID", taskId)
            .toString()
        // A new AES key is made for every call; it encrypts this request and is the only key that
        // decrypts this call's reply.
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, json)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "abortTask encrypt failed!", e)
            throw e
        }

        // The body is the envelope JSON from getCipherText. The same string goes to
        // getRequestBuilderWithHeader and is signed there, so the sign header covers exactly the
        // bytes posted here.
        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_ABORT_TASK)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = this.mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val responseBody: ResponseBody? = response.body
        // On a failed status the body is never read, so the response is closed before throwing to
        // release the connection.
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "response is not Successful!")
            response.close()
            throw NetworkErrorException("response is not Successful!")
        }
        try {
            // ResponseBody.string() reads and closes the body, so it is read once into a String. A
            // null body becomes an empty string, which Gson turns into a null bean.
            val stringResponseBody: String = responseBody?.string() ?: ""
            DebugUtil.e(TAG, "abortTask: stringResponseBody=" + stringResponseBody)
            val beanConvertBase: BeanConvertBase = Gson().fromJson(stringResponseBody, BeanConvertBase::class.java)
            beanConvertBase.print()
            val beanConvertText = BeanConvertText("", "", "", "", null, null)
            val beanConvert = BeanConvert(beanConvertBase, beanConvertText)
            beanConvert.print()
            return BaseResponse(code, message, beanConvert)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "Exception: $e")
            throw e
        }
    }

    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Serializes a RequestAddTask from all parameters and posts it to the add-task endpoint. Under
     * Gson's defaults, null optional values are left out of the JSON. The one reply string is
     * parsed twice: the outer fields become BeanConvertBase, and the decrypted "data" becomes
     * BeanConvertText.
     */
    override fun addTask(
        requestId: String,
        objectURL: String,
        audioTimeLine: String,
        firstOption: Boolean?,
        duration: Long?,
        secondOption: Boolean?,
        firstType: Int?,
        secondType: Int?
    ): BaseResponse<BeanConvert> {
        DebugUtil.i(TAG, "===addTask in, requestId=$requestId, objectURL=$objectURL, duration=$duration")
        val plainJson: String = Gson().toJson(
            RequestAddTask(objectURL, audioTimeLine, firstOption, duration, secondOption, firstType, secondType)
        )
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, plainJson)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "addTask encrypt failed!", e)
            throw e
        }

        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_ADD_TASK)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = this.mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val responseBody: ResponseBody? = response.body
        DebugUtil.i(TAG, "=============response $response")
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "response is not Successful!")
            response.close()
            throw NetworkErrorException("response is not Successful!\n response:$response")
        }
        try {
            val stringResponseBody: String = responseBody?.string() ?: ""
            DebugUtil.e(TAG, "addTask: stringResponseBody=$stringResponseBody")
            // Decryption runs before the outer parse, so a reply without a "data" key fails here
            // with JSONException even when its outer fields would parse.
            val plainJsonData: String = this.parsingResponseBodyToPlainJson(stringResponseBody, aesKey)
            val beanConvertBase: BeanConvertBase = Gson().fromJson(stringResponseBody, BeanConvertBase::class.java)
            beanConvertBase.print()
            val data: BeanConvertText = Gson().fromJson(plainJsonData, BeanConvertText::class.java)
            val beanConvert = BeanConvert(beanConvertBase, data)
            beanConvert.print()
            return BaseResponse(code, message, beanConvert)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "JSon Exception: $e")
            throw e
        }
    }

    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Encrypts the texts as a JSON array of strings, e.g. ["a","b"], and posts it to the keyword
     * endpoint.
     */
    override fun extractKeyWords(requestId: String, texts: List<String>): BaseData<List<KeyWord>> {
        val json: String = Gson().toJson(texts)
        DebugUtil.i(TAG, "==> extractKeyWords start...")
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, json)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "abortTask encrypt failed!", e)
            throw e
        }

        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_EXTRACT_KEY_WORDS)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = this.mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val responseBody: ResponseBody? = response.body
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "extractKeyWords response is not Successful! code: " + code + " msg: " + message)
            response.close()
            throw NetworkErrorException("extractKeyWords response is not Successful!")
        }
        try {
            val stringResponseBody: String = responseBody?.string() ?: ""
            DebugUtil.e(TAG, "<== extractKeyWords: stringResponseBody=$stringResponseBody")
            // The outer reply supplies code, msg, serverPlanCode, traceId and showSwitch for the
            // result. Only the keyword list comes from the decrypted data.
            val data = Gson().fromJson(stringResponseBody, BaseData::class.java)
            val plainJsonData: String = this.parsingResponseBodyToPlainJson(stringResponseBody, aesKey)
            // The decrypted data is a list of keyword groups, and the loop flattens it in order.
            // For example, [[k1,k2],[k3]] becomes [k1,k2,k3], and an empty outer list gives an
            // empty result.
            val type: Type = object : TypeToken<List<List<KeyWord>>>() {
            }.type
            val keyWordGroups: List<List<KeyWord>> = Gson().fromJson(plainJsonData, type)
            val keyWords = ArrayList<KeyWord>()
            for (group in keyWordGroups) {
                keyWords.addAll(group)
            }
            return BaseData(data.code, data.msg, data.serverPlanCode, data.traceId, data.showSwitch, keyWords)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "extractKeyWords Exception: ", e)
            throw e
        }
    }

    @Throws(
        NetworkErrorException::class,
        UserTimeOutException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Requests presigned upload URLs for key, n and uploadId. After decryption, checkUserTimeOut
     * may throw UserTimeOutException before any bean is built. Otherwise the decrypted data is
     * parsed into a nullable BeanGetPresignedURLs, which Gson leaves null for empty JSON text.
     */
    override fun getPresignedURLs(
        requestId: String,
        key: String,
        n: Int,
        uploadId: String
    ): BaseResponse<BeanGetPresignedURLs?> {
        DebugUtil.i(TAG, "==getPresignedURLs in:requestId:$requestId,key:$key,n:$n")
        val plainJson: String = Gson().toJson(RequestGetPresignedURLs(key, n, uploadId))
        DebugUtil.i(TAG, "plainJson: $plainJson")
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, plainJson)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "getPresignedURLs encrypt failed!", e)
            throw e
        }

        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_GETPREURL)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val responseBody: ResponseBody? = response.body
        DebugUtil.i(TAG, "--->reponse: " + response + ",message: " + message + " ; code:" + code)
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "response is not Successful!")
            response.close()
            throw NetworkErrorException("response is not Successful!\n response:$response")
        }
        try {
            val responseBodyStringData: String = responseBody?.string() ?: ""
            val plainJsonData: String = this.parsingResponseBodyToPlainJson(responseBodyStringData, aesKey)
            // Because decryption comes first, a timeout reply still needs a decryptable "data"
            // field, and its plain text becomes the exception message.
            checkUserTimeOut(responseBodyStringData, plainJsonData)
            val presignedBean: BeanGetPresignedURLs? =
                Gson().fromJson(plainJsonData, BeanGetPresignedURLs::class.java)
            presignedBean?.print()
            return BaseResponse(code, message, presignedBean)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "JSon Exception: $e")
            throw e
        }
    }

    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Sends uploadId, key, abortFlag and the optional eTags list; a null uploadId or eTags is left
     * out by Gson's defaults. Unlike the other calls, this one passes the raw ResponseBody to the
     * overload that reads it, so the body is consumed exactly once, inside that helper.
     */
    override fun getUploadResult(
        requestId: String,
        uploadId: String?,
        key: String,
        abortFlag: Boolean,
        eTags: List<RequestGetUploadResult.ETags>?
    ): BaseResponse<BeanUploadResult> {
        DebugUtil.i(TAG, "===getUploadResult in,requestId=$requestId,uploadId=$uploadId,key=$key,abortFlag=$abortFlag")
        val plainJson: String = Gson().toJson(RequestGetUploadResult(uploadId, key, abortFlag, eTags))
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, plainJson)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "getUploadResult encrypt failed!", e)
            throw e
        }

        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_GET_UPLOADRESULT)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val stringResponseBody: ResponseBody? = response.body
        DebugUtil.i(TAG, "======response $response")
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "response is not Successful!")
            response.close()
            throw NetworkErrorException("response is not Successful!\n response:$response")
        }
        try {
            val plainJsonData: String = this.parsingResponseBodyToPlainJson(stringResponseBody, aesKey)
            val uploadResultBean: BeanUploadResult = Gson().fromJson(plainJsonData, BeanUploadResult::class.java)
            return BaseResponse(code, message, uploadResultBean)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "JSon Exception: $e")
            throw e
        }
    }

    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * The request JSON carries taskID, duration and keyWord. org.json's put with a null duration
     * stores no "duration" key at all.
     */
    override fun queryTask(requestId: String, taskId: String, duration: Long?, keyWord: Int): BaseResponse<BeanConvert> {
        DebugUtil.i(TAG, "queryTask: requestId=$requestId,taskID = $taskId,duration = $duration, keyWord = $keyWord")
        val dataJson: String = JSONObject()
            .put("taskID", taskId)
            .put("duration", duration)
            .put("keyWord", keyWord)
            .toString()
        val aesKey: String = AesUtils.genKey()

        val cipherText: String = try {
            this.getCipherText(aesKey, dataJson)
        } catch (e: EncryptException) {
            DebugUtil.e(TAG, "queryTask encrypt failed!", e)
            throw e
        }

        val jsonBody: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaType(),
            cipherText
        )
        val builder: Request.Builder = this.getRequestBuilderWithHeader(requestId, cipherText)
        builder.url(ConstantUrls.BACK_QUERY_TASK)
        builder.post(jsonBody)
        val target: Request = builder.build()
        val response: Response = this.mOkHttpClient.newCall(target).execute()
        val message: String = response.message
        val code: Int = response.code
        val stringResponseBody: ResponseBody? = response.body
        if (!response.isSuccessful) {
            DebugUtil.e(TAG, "response is not Successful!")
            response.close()
            throw NetworkErrorException("response is not Successful!\n response=$response")
        }
        try {
            val responseBodyStringData: String = stringResponseBody?.string() ?: ""
            DebugUtil.e(TAG, "queryTask: stringResponseBody=" + responseBodyStringData)
            val beanConvertBase: BeanConvertBase = Gson().fromJson(
                responseBodyStringData,
                BeanConvertBase::class.java
            )
            beanConvertBase.print()
            var beanConvertText = BeanConvertText("", "", "", "", null, null)
            // The body's own code decides how much is decrypted. Code 200 yields a full
            // BeanConvertText, and 2001 or 2002 yields only the "process" string as the fourth
            // field. Any other code keeps the empty text without decrypting. For example, code
            // 2002 with data decrypting to {"process":"40"} gives BeanConvertText("", "", "",
            // "40", null, null).
            if (beanConvertBase.code == 200) {
                val plainJson: String = this.parsingResponseBodyToPlainJson(responseBodyStringData, aesKey)
                beanConvertText = Gson().fromJson(plainJson, BeanConvertText::class.java)
            }
            if (beanConvertBase.code == 2001 || beanConvertBase.code == 2002) {
                val plainJson: String = this.parsingResponseBodyToPlainJson(responseBodyStringData, aesKey)
                // getString throws JSONException when the decrypted object lacks "process". The
                // JsonParseException handler does not catch it, so it propagates to the caller.
                val process: String = (JSONTokener(plainJson).nextValue() as JSONObject).getString("process")
                beanConvertText = BeanConvertText("", "", "", process, null, null)
            }
            val beanConvert = BeanConvert(beanConvertBase, beanConvertText)
            beanConvert.print()
            return BaseResponse(code, message, beanConvert)
        } catch (e: JsonParseException) {
            DebugUtil.e(TAG, "Exception: $e \n responseBody=$stringResponseBody")
            throw e
        }
    }

    /**
     * Reads the top-level "code" from the raw, still encrypted reply and throws only when it
     * equals 1011, using the decrypted text as the message. A reply that is not a JSON object, or
     * one that lacks "code", fails with an exception from the parse, cast or get instead.
     */
    @Throws(UserTimeOutException::class, JSONException::class)
    private fun checkUserTimeOut(
        originResponseBody: String,
        plainJson: String
    ) {
        val jsonCode: Any = (JSONTokener(originResponseBody).nextValue() as JSONObject).get("code")
        DebugUtil.i(TAG, "check jsonCode: $jsonCode")
        if (jsonCode == 1011) {
            DebugUtil.i(TAG, "userTimeOut = $plainJson")
            throw UserTimeOutException(plainJson)
        }
    }

    /**
     * Builds the headers shared by every encrypted call. The timestamp is taken once and used both
     * in the signature and in the timeStamp header. The appId literal passed to sign is the same
     * one sent in the appId header, so the signed inputs match what the headers carry.
     */
    private fun getRequestBuilderWithHeader(requestId: String, dataAES: String): Request.Builder {
        val timestamp: String = System.currentTimeMillis().toString()
        // The signature covers the cipher text rather than the plain JSON, and it uses no
        // parameter map.
        val sign: String = this.sign("APP_ID_PLACEHOLDER", timestamp, null, dataAES, ConstantUrls.SECRET)
        val duid: String = HeaderHelper.duid
        val model: String = HeaderHelper.model
        val otaVersion: String = HeaderHelper.otaVersion
        val colorOSVersion: String = HeaderHelper.colorOSVersion
        val androidVersion: String = HeaderHelper.androidVersion
        val uRegion: String = HeaderHelper.uRegion
        val serverPlanCode: Int = HeaderHelper.serverPlanCode
        val brand: String = HeaderHelper.brand
        // These locals are only logged. The headers below read HeaderHelper again, which also
        // supplies romVersion, uLang, clientVersionCode and clientPackage, none of which are
        // logged here.
        DebugUtil.i(
            TAG,
            "DUID: " + duid + " \r\n, ro.product.name: " + model + " \r\n, otaVersion " + otaVersion +
                " \r\n, ro.build.version.opporom: " + colorOSVersion + " \r\n, ro.build.version.release " +
                androidVersion + " \r\n, persist.sys.oppo.region: " + uRegion + "\r\nserverPlanCode: " +
                serverPlanCode + "\r\n,brand:" + brand
        )
        val builder = Request.Builder()
        builder.addHeader("model", HeaderHelper.model)
        builder.addHeader("otaVersion", HeaderHelper.otaVersion)
        builder.addHeader("romVersion", HeaderHelper.romVersion)
        builder.addHeader("colorOSVersion", HeaderHelper.colorOSVersion)
        builder.addHeader("androidVersion", HeaderHelper.androidVersion)
        builder.addHeader("uRegion", HeaderHelper.uRegion)
        builder.addHeader("uLang", HeaderHelper.uLang)
        builder.addHeader("clientVersionCode", HeaderHelper.clientVersionCode)
        builder.addHeader("clientPackage", HeaderHelper.clientPackage)
        builder.addHeader("duid", HeaderHelper.duid)
        builder.addHeader("timeStamp", timestamp)
        builder.addHeader("appId", "APP_ID_PLACEHOLDER")
        builder.addHeader("reqId", requestId)
        builder.addHeader("sign", sign)
        builder.addHeader("serverPlanCode", HeaderHelper.serverPlanCode.toString())
        builder.addHeader("brand", HeaderHelper.brand)
        return builder
    }

    /**
     * Concatenates appId and timestamp, then each map entry as key=value& in key order, then body
     * and secret, and returns the SHA-256 hex of that text. For example, appId "a", timestamp "1",
     * map {y=2, x=1}, body "B" and secret "S" hash "a1x=1&y=2&BS". With a null or empty map the
     * text is "a1BS".
     */
    fun sign(appId: String, timestamp: String, map: Map<String, String>?, body: String, secret: String): String {
        val sb: StringBuilder = StringBuilder(appId + timestamp)
        if (!(map == null || map.isEmpty())) {
            // TreeMap orders entries by natural String order, so the signature does not depend on
            // the iteration order of the caller's map.
            for (entry in TreeMap(map).entries) {
                sb.append(entry.key).append("=").append(entry.value).append("&")
            }
            sb.substring(0, sb.length - 1)
        }
        sb.append(body)
        sb.append(secret)
        return ConvertServiceUtils.getSHA256HEX(sb.toString())
    }

    /**
     * Reads the whole file behind uri into memory in 4096-byte steps, then PUTs it as text/plain
     * to the presigned URL with no signed headers or encryption. A missing file throws
     * FileNotFoundException before the try. If the resolver returns a null stream, the loop never
     * runs and an empty body is uploaded.
     */
    @Throws(NetworkErrorException::class, IOException::class)
    override fun uploadOCS(requestId: String, presignedOCSURL: String, uri: Uri): BaseResponse<Boolean> {
        DebugUtil.i(TAG, "====uploadOCS in")
        if (!FileUtils.isFileExist(uri)) {
            DebugUtil.e(TAG, "Uri file do not exists")
            throw FileNotFoundException("file do not exists!")
        }
        try {
            val inputStream: InputStream? = BaseApplication.getAppContext().contentResolver.openInputStream(uri)
            val content = ByteArray(4096)
            val outputStream = ByteArrayOutputStream()
            var read = 0
            while (inputStream != null && inputStream.read(content, 0, 4096).also { read = it } != -1) {
                outputStream.write(content, 0, read)
            }
            inputStream?.close()
            val body: RequestBody = RequestBody.create(
                "text/plain".toMediaType(),
                outputStream.toByteArray()
            )
            val builder = Request.Builder()
            builder.url(presignedOCSURL)
            builder.method("PUT", body)
            val target: Request = builder.build()
            val response: Response = mOkHttpClient.newCall(target).execute()
            val message: String = response.message
            val code: Int = response.code
            // The response is closed right after its status and message are read, because its body
            // is not needed. isSuccessful below depends only on the status code, which is still
            // available after close.
            response.close()
            DebugUtil.i(TAG, "--->reponse: $response")
            if (!response.isSuccessful) {
                DebugUtil.e(TAG, "response is not Successful!")
                throw NetworkErrorException("response is not Successful!\n response：$response")
            }
            DebugUtil.i(TAG, "send OCS is Success!")
            return BaseResponse(code, message, true)
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.toString())
            throw e
        }
    }

    /**
     * Builds the request envelope. The JSON is AES-encrypted with dataAESKey, the key itself is
     * RSA-encrypted with ConstantUrls.PUBKEY, and both go into a BeanEncryption serialized by
     * Gson. The caller keeps the plain key to decrypt the reply.
     */
    private fun getCipherText(dataAESKey: String, json: String): String {
        val dataAesJson: String = AesUtils.encrypt(dataAESKey, json)
        val dataAesKey: String = RSAUtils.publicEncrypt(dataAESKey, ConstantUrls.PUBKEY)
        return Gson().toJson(BeanEncryption(dataAesKey, dataAesJson))
    }

    /**
     * Reads the body into a string, which consumes it, then delegates to the String overload. A
     * null body is treated as an empty string.
     */
    @Throws(IOException::class, JSONException::class)
    private fun parsingResponseBodyToPlainJson(
        stringResponseBody: ResponseBody?,
        key: String
    ): String {
        val responseBodyString: String = stringResponseBody?.string() ?: ""
        return this.parsingResponseBodyToPlainJson(responseBodyString, key)
    }

    /**
     * Expects the reply to be a JSON object whose "data" value was encrypted with the same AES key
     * as the request; that value's toString() is decrypted and returned. A reply that is not an
     * object, or one without "data", fails before decryption with a cast exception or
     * JSONException.
     */
    @Throws(JSONException::class)
    private fun parsingResponseBodyToPlainJson(stringResponseBody: String?, key: String): String {
        val json: String = stringResponseBody ?: ""
        DebugUtil.i(TAG, "parsingResponseBodyToPlainJson  json: $json")
        val jsonData: JSONObject = JSONTokener(json).nextValue() as JSONObject
        val plainJson: String = AesUtils.decrypt(key, jsonData.get("data").toString())
        DebugUtil.i(TAG, "plainJsonData: " + plainJson.length)
        return plainJson
    }

    /**
     * Uploads one part of the file, starting at beginOffset, with a plain PUT to the presigned
     * URL. It returns the response's Etag header, or null when the header is absent.
     */
    @Throws(NetworkErrorException::class, IOException::class)
    override fun uploadOCS(
        requestId: String,
        presignedOCSURL: String,
        uri: Uri,
        beginOffset: Int,
        endOffset: Int
    ): BaseResponse<String?> {
        DebugUtil.i(TAG, "==>uploadOCS in:begingOffset:$beginOffset ;endOffset:$endOffset")
        if (!FileUtils.isFileExist(uri)) {
            throw FileNotFoundException("file do not exists!")
        }
        MultipartBody.Builder().setType(MultipartBody.FORM)
        var length: Int = beginOffset
        try {
            // The cast requires the resolver to return a FileInputStream. Any other stream type,
            // or null, throws before reading, and the catch below logs and rethrows it.
            val inputStream: FileInputStream =
                BaseApplication.getAppContext().contentResolver.openInputStream(uri) as FileInputStream
            val content = ByteArray(4096)
            val outputStream = ByteArrayOutputStream()
            // Skipping positions the stream at beginOffset. length starts from the same value, so
            // it tracks the absolute file offset that is compared with endOffset.
            inputStream.skip(beginOffset.toLong())
            // The end test runs before each write, so whole 4096-byte reads are copied until
            // length reaches endOffset or the file ends. For example, beginOffset 8192 and
            // endOffset 16384 write two reads, moving length to 12288 and then 16384; the third
            // pass reads a chunk but breaks without writing it.
            while (true) {
                val read: Int = inputStream.read(content, 0, 4096)
                if (read < 0 || length >= endOffset) {
                    break
                }
                outputStream.write(content, 0, read)
                outputStream.flush()
                length += read
            }
            inputStream.close()
            val body: RequestBody = outputStream.toByteArray().toRequestBody("text/plain".toMediaType())
            val builder = Request.Builder()
            builder.url(presignedOCSURL)
            builder.method("PUT", body)
            val target: Request = builder.build()
            val response: Response = mOkHttpClient.newCall(target).execute()
            val message: String = response.message
            val code: Int = response.code
            // The Etag header is read before close. OkHttp header lookup ignores case, so "ETag"
            // from the server also matches.
            val eTag: String? = response.header("Etag")
            response.close()
            DebugUtil.i(TAG, "=====response $response; eTag $eTag")
            if (!response.isSuccessful) {
                DebugUtil.e(TAG, "response is not Successful!")
                throw NetworkErrorException("response is not Successful!\n response=$response")
            }
            return BaseResponse(code, message, eTag)
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.toString())
            throw e
        }
    }

    /**
     * Carries the decrypted reply text as its message. It is thrown only by checkUserTimeOut, when
     * the outer code is 1011.
     */
    class UserTimeOutException(override var message: String) : Exception()

    companion object {
        /**
         * Log tag used by every DebugUtil call in this class.
         */
        private const val TAG: String = "OkhttpHelperImpl"
    }
}
