/*
 * Implements the uploader's HTTP delegate interface over plain HttpURLConnection, as three
 * independent calls. checkUpload GETs a JSON config and maps its fields into a UserTraceConfigDto.
 * uploadCode sends a POST with no body and reports only the status code. uploadFile streams a
 * file's bytes as the POST body and returns the status plus the response text. No state is shared:
 * each call opens its own connection, and both upload methods return null when any step throws.
 */
package app.log.upload

import android.util.Log
import app.mode.enums.JsonWrapper
import app.utils.LoggerProvider
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.ResponseWrapper
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpUploadDelegate : IHttpDelegate {
    override fun checkUpload(url: String): UserTraceConfigDto {
        LoggerProvider.logger.d("HLog", "checkUpload url:$url")
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var json: String = ""
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            // 设置请求方法
            connection.requestMethod = "GET"
            // 设置超时时间
            connection.connectTimeout = 5 * 1000
            connection.setRequestProperty("Accept", "application/json")
            // 连接服务器
            connection.connect()

            // Reading responseCode here already sends the request and waits for the status line,
            // before the body is read.
            Log.d("ysd", "executeByGET_code:${connection.responseCode},message:${connection.responseMessage}")
            /**
             * 读取服务器返回输入流数据
             */
            inputStream = connection.inputStream
            // readLine drops line terminators, so a multi-line JSON body is joined into one
            // string, which the JSON parser still accepts.
            val stringBuilder = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var s: String?
            while (bufferedReader.readLine().also { s = it } != null) {
                stringBuilder.append(s)
            }
            json = stringBuilder.toString()
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Only the stream is closed here; the connection is disconnected inside try, after a
            // successful read.
            inputStream?.close()
        }
        // Parsing runs outside the try, so an exception thrown while parsing reaches the caller
        // instead of being caught.
        return parseUserTraceConfigDto(json)
    }


    private fun parseUserTraceConfigDto(json: String): UserTraceConfigDto {
        LoggerProvider.logger.d("HLog", "parseUserTraceConfigDto:$json")
        // Eight fields are copied by key from the top-level object, and any other keys in the
        // response are ignored.
        val dto = UserTraceConfigDto()
        val jsonObj = JsonWrapper(JSONObject(json))
        dto.traceId = jsonObj.readLong("traceId")
        dto.imei = jsonObj.readString("imei")
        dto.beginTime = jsonObj.readLong("beginTime")
        dto.endTime = jsonObj.readLong("endTime")
        dto.force = jsonObj.readInt("force")
        dto.tracePkg = jsonObj.readString("tracePkg")
        dto.openId = jsonObj.readString("openId")
        dto.registrationId = jsonObj.readString("registrationId")

        return dto
    }

    override fun uploadCode(url: String): ResponseWrapper? {

        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            /* 允许Input、Output，不使用Cache */
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            /* 设置传送的method=POST */
            conn.requestMethod = "POST"
            /* setRequestProperty */
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Accept", "application/json")
            conn.connect()
            // No body is written, so asking for responseCode performs the whole exchange, and the
            // response body is never read.
            val responseCode = conn.responseCode
            return ResponseWrapper(responseCode)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the connection is released both after the successful return and
            // after an exception.
            conn?.disconnect()
        }
        return null
    }

    override fun uploadFile(url: String, file: File): ResponseWrapper? {
        var ds: DataOutputStream? = null
        var inStream: FileInputStream? = null
        var input: InputStream? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            /* 允许Input、Output，不使用Cache */
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            /* 设置传送的method=POST */
            conn.requestMethod = "POST"
            /* setRequestProperty */
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            conn.setRequestProperty("Accept", "application/json")

            ds = DataOutputStream(conn.outputStream)

            inStream = FileInputStream(file)

            // The file is copied in 1024-byte chunks; read returns -1 at end of file, and only
            // length bytes of each chunk are written, so a short final chunk is not padded.
            val bufferSize = 1024
            var buffer: ByteArray? = ByteArray(bufferSize)
            var length = -1

            /*从文件读取数据至缓冲区*/
            while ((inStream.read(buffer!!).also { length = it }) != -1) {
                /*将资料写入DataOutputStream中*/
                ds.write(buffer, 0, length)
            }
            ds.flush()

            // Getting the input stream completes the POST and waits for the reply; for an error
            // status it throws, which lands in catch and yields null.
            input = conn.inputStream

            val b = StringBuilder()
            val `in`: BufferedReader? = BufferedReader(InputStreamReader(input))
            var line: String? = ""
            while (`in`!!.readLine().also { line = it } != null) {
                b.append(line)
            }
            val responseCode = conn.responseCode
            val re = b.toString()
            return ResponseWrapper(responseCode, re)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // All three streams are closed here, whether the upload returned or threw.
            inStream?.close()
            ds?.close()
            input?.close()
        }
        return null
    }

}
