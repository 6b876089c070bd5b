/*
 * Downloads one config item's file, checks its ECDSA signature against the given public key, and
 * reports the outcome as a SourceDownRet. execute first fetches the URL through the HttpClient and
 * writes a 200 response body to a temp_file path. It then reads that file's header, verifies the
 * signature over the remaining payload, and rewrites the payload to a temp_config path. Exceptions
 * in either phase are passed to listener.notifyError, leaving isDataValid false and the file path
 * null.
 */
package app.config3

import app.cloudconfig.CloudConfigManager
import app.logger.SdkLogger
import app.core.StepExecutor
import app.request.HttpClient
import app.request.RequestInfo
import app.task.ConfigTask
import app.util.toBytes
import checkupdate.ConfigData
import checkupdate.ConfigItem
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.net.HttpURLConnection
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap

internal class NetSourceDownloadTask(
        private val dirConfig: CloudConfigManager,
        private val client: HttpClient,
        private val listener: ConfigTask?,
        private val sourceConfig: ConfigItem,
        private val publicKey: String,
        private val timeout: Int
) : StepExecutor<ConfigItem, SourceDownRet> {

    override fun execute(): SourceDownRet {

        // Stays null unless a 200 response was written to disk; the verification phase is skipped
        // while it is null.
        var configDownFile: String? = null

        //下载实现
        try {
            val configUrl = sourceConfig.url
            if (configUrl != null) {
                SdkLogger.logger?.debug(TAG, "开始下载 : ${sourceConfig.url}", null)
                listener?.notifyStep(0, null)
                val headers = ConcurrentHashMap<String, String>()
                val body = ConcurrentHashMap<String, String>()
                val configs = ConcurrentHashMap<String, Any>()
                // The read timeout is capped at 30000, so 45000 becomes 30000; zero or negative
                // leaves OKHTTP_READ_TIME_OUT unset, while the connect timeout is always 10000.
                var readTimeout: Int = timeout
                if (readTimeout > 30000) {
                    readTimeout = 30000
                }
                configs["OKHTTP_CONNECT_TIME_OUT"] = 10000
                if (readTimeout > 0) {
                    configs["OKHTTP_READ_TIME_OUT"] = readTimeout
                }
                // An empty URL throws here and is caught below, so it ends as notifyError with an
                // invalid result; a null URL skips the download without any error.
                if (configUrl.isEmpty()) {
                    throw IllegalArgumentException("make sure you have correct url ..., current is null")
                }
                val request = RequestInfo(configUrl, headers, body, configs)
                SdkLogger.logger?.debug(TAG, "构建Requset 请求体: url: " + request.url
                        + " header:" + request.headers + " configs:" + request.configs + "，准备发送请求 ", null)
                val configResponse = client.execute(request)
                SdkLogger.logger?.debug(TAG, "请求完成，返回值 : 请求状态码 : " + configResponse.statusCode
                        + " 错误信息 : " + configResponse.url + " 下载数据: " + (configResponse.getBody()?.size ?: 0), null)

                // Any status other than exactly 200, including other 2xx codes, leaves
                // configDownFile null.
                if (configResponse.statusCode == HttpURLConnection.HTTP_OK) {
                    //下载成功
                    val configCode = sourceConfig.config_code ?: ""
                    val configVersion = sourceConfig.version ?: -1

                    // A missing code or version falls back to "" and -1 in the temp path.
                    val tempConfigFile = dirConfig.getConfigPath(configCode, configVersion, endfix = "temp_file")
                    val sourceSink = File(tempConfigFile).sink().buffer()
                    val body = configResponse.getBody()
                    // A null body still produces an empty temp file, which then fails the header
                    // reads below.
                    if (body != null) {
                        sourceSink.write(body)
                    }
                    sourceSink.flush()
                    sourceSink.close()
                    configDownFile = tempConfigFile.toString()
                    SdkLogger.logger?.debug(TAG, "下载成功！！", null)
                } else {
                    SdkLogger.logger?.debug(TAG, "下载失败！！", null)
                }
            }
        } catch (tr: Exception) {
            listener?.notifyError(tr)
        }
        //解析校验功能
        val (dataValid: Boolean, dataTempConfig: String?) = if (configDownFile != null) {
            try {
                listener?.notifyStep(1, null)
                //解析数据
                val tempFile: File = File(configDownFile)
                // Header layout as read: two shorts, an int size, a short block length followed by
                // that many skipped bytes, an int version and one byte, then the signature; every
                // byte after it is the signed payload.
                val source = tempFile.source().buffer()
                source.readShort()
                source.readShort()
                val size = source.readInt()
                val sigLength = source.readShort().toInt()
                source.readByteArray(sigLength.toLong())
                val version = source.readInt()
                source.readByte()
                // Size covers everything from the length short through the signature, so the 2, 4
                // and 1 remove the length short, version int and single byte; for example, size 80
                // with sigLength 10 gives a 63-byte signature.
                val sign = source.readByteArray((size - 2 - sigLength - 4 - 1).toLong())
                val byteArray = source.readByteArray()
                source.close()

                // Key decoding or verifier failures are rethrown and caught by the outer handler,
                // giving the same invalid result as a bad signature but without notifyStep(-101).
                val verify = try {
                    val keySpec = X509EncodedKeySpec(publicKey.toBytes())
                    val publicKey = KeyFactory.getInstance("EC").generatePublic(keySpec)
                    val signatureAlgorithm: String =
                            "SHA1withECDSA"
                    val signature = Signature.getInstance(signatureAlgorithm)
                    signature.initVerify(publicKey)
                    signature.update(byteArray)
                    signature.verify(sign)
                } catch (ex: Exception) {
                    throw RuntimeException("verify sign with ecdsa error", ex)
                }
                if (!verify) {
                    listener?.notifyStep(-101, null)
                    listener?.notifyError(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                    Pair<Boolean, String?>(false, null)
                } else {
                    // The payload is stored under the version read from the header, not
                    // sourceConfig.version, and the downloaded temp file is deleted only on this
                    // success path.
                    val tempConfigFile = dirConfig.getConfigPath(sourceConfig.config_code.toString(), version, endfix = "temp_config")
                    val sourceSink = File(tempConfigFile).sink().buffer()
                    sourceSink.write(byteArray)
                    sourceSink.flush()
                    sourceSink.close()
                    tempFile.delete()
                    Pair<Boolean, String?>(true, tempConfigFile.toString())
                }
            } catch (tr: Exception) {
                listener?.notifyError(tr)
                Pair<Boolean, String?>(false, null)
            }
        } else {
            Pair<Boolean, String?>(false, null)
        }

        // The ConfigData identity is returned even when the result is invalid, with fallbacks "",
        // 0 and -1.
        return SourceDownRet(dataValid, dataTempConfig, ConfigData(sourceConfig.config_code ?: "", sourceConfig.type ?: 0, sourceConfig.version ?: -1))
    }

    private val downloadStep by lazy {
        DownloadStep(this)
    }

    /**
     * Wraps this task in a StepTask so it can be run once through executeStep.
     */
    class DownloadStep(taskStep: StepExecutor<ConfigItem, SourceDownRet>)
        : StepTask<ConfigItem, SourceDownRet>(taskStep)

    companion object {
        private val TAG = "NetSourceDownCloudTask"
    }
}
