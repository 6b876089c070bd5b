/*
 * Declares the client calls to the conversion server: get pre-signed upload URLs, upload a file
 * whole or in parts, fetch the upload result, add, query and abort a conversion task, and extract
 * keywords from text. Every call takes a requestId, and all but extractKeyWords return a
 * BaseResponse wrapper. The @Throws lists make the exceptions checked for Java callers; Kotlin
 * callers such as ExtractKeyWordTask must catch them on their own.
 */
package com.renlano.convertservice.okhttphelper

import android.accounts.NetworkErrorException
import android.net.Uri
import com.renlano.common.databean.KeyWord
import com.renlano.convertservice.bean.BaseData
import com.renlano.convertservice.bean.BaseResponse
import com.renlano.convertservice.bean.BeanConvert
import com.renlano.convertservice.bean.BeanGetPresignedURLs
import com.renlano.convertservice.bean.BeanUploadResult
import com.renlano.convertservice.bean.RequestGetUploadResult
import com.renlano.convertservice.security.EncryptException
import org.json.JSONException
import java.io.IOException
import java.security.NoSuchAlgorithmException

interface IOkhttpHelper {

    /**
     * 获取预签名
     */
    @Throws(
        NetworkErrorException::class,
        OkhttpHelperImpl.UserTimeOutException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * partCount is passed together with a content MD5. The timeout exception listed above is
     * declared inside OkhttpHelperImpl, so the interface depends on that class.
     */
    fun getPresignedURLs(
        requestId: String,
        uploadKey: String,
        partCount: Int,
        contentMD5: String
    ): BaseResponse<BeanGetPresignedURLs?>

    /**
     * 上传文件
     */
    @Throws(NetworkErrorException::class, IOException::class)
    fun uploadOCS(requestId: String, presignUrl: String, uri: Uri): BaseResponse<Boolean>

    /**
     * 分片上传文件，partIndex 表示第几个分片
     */
    @Throws(NetworkErrorException::class, IOException::class)
    fun uploadOCS(
        requestId: String, presignUrl: String, uri: Uri, partIndex: Int, partNumber: Int
    ): BaseResponse<String?>

    /**
     * 获取上传结果
     */
    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * uploadKey may be null, and needRefresh and eTags have defaults, so a Kotlin caller can pass
     * only requestId, uploadKey and taskId. eTags carries the per-part tags for a split upload.
     */
    fun getUploadResult(
        requestId: String,
        uploadKey: String?,
        taskId: String,
        /**
         * 强制刷新
         */
        needRefresh: Boolean = false,
        /**
         * 各分片的 eTags
         */
        eTags: List<RequestGetUploadResult.ETags>? = null
    ): BaseResponse<BeanUploadResult>

    /**
     * 建立云端转写任务
     */
    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * The option parameters are nullable, so any of them can be passed as null.
     */
    fun addTask(
        requestId: String,
        uploadKey: String,
        languageInfo: String,
        needSpeakerDiarization: Boolean?,
        speakerNumb: Long?,
        needSummarization: Boolean?,
        needLanguageDetect: Int?,
        enableServerConversion: Int?
    ): BaseResponse<BeanConvert>

    /**
     * 查询转写任务
     */
    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * retryTime is nullable while retryCount is not, so a count is always given.
     */
    fun queryTask(
        requestId: String,
        taskId: String,
        retryTime: Long?,
        retryCount: Int

    ): BaseResponse<BeanConvert>

    /**
     * 中止转写任务
     */
    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    fun abortTask(requestId: String, taskId: String): BaseResponse<BeanConvert>

    /**
     * 提取关键词
     */
    @Throws(
        NetworkErrorException::class,
        EncryptException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Returns BaseData rather than BaseResponse; ExtractKeyWordTask counts only code 200 with a
     * non-empty data list as success.
     */
    fun extractKeyWords(requestId: String, texts: List<String>): BaseData<List<KeyWord>>
}
