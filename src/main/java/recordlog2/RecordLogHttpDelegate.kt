/*
 * Implements the HTTP calls that the logging library hands to the app, each on a fresh
 * HttpURLConnection. checkUpload sends a GET and parses the JSON reply into a UserTraceConfigDto.
 * uploadCode sends a bodiless POST and keeps only the status code. uploadFile streams a file as
 * the POST body and returns the status plus the reply text. Each method catches exceptions from
 * its request and logs them instead of passing them on; uploadCode and uploadFile then return
 * null.
 */
package recordlog2

import com.oplus.log.Logger
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.ResponseWrapper
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import logging.AppLog
import storage.GsonUtil
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class RecordLogHttpDelegate : IHttpDelegate {
    @Throws(IOException::class)
    override fun checkUpload(url: String?): UserTraceConfigDto? {
        // Stays empty when the request fails, so the parse step below still runs, on an empty
        // string.
        var json = ""
        var inputStream: InputStream? = null
        var send: URL? = null
        try {
            send = URL(url)
            val connection = send.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // The 5000 ms limit covers only establishing the connection, not reading the reply.
            connection.connectTimeout = 5000
            connection.setRequestProperty("Accept", "application/json")
            connection.connect()
            // Reading responseCode sends the request and waits for the status line. With a status
            // of 400 or above, connection.inputStream below throws and control goes to the catch.
            AppLog.info(
                "RecordLogHttpDelegate",
                "executeByGET_code:" + connection.responseCode + ",message:" + connection.responseMessage,
                true
            )
            inputStream = connection.inputStream
            val builder = StringBuilder()
            val bufferedReader =
                BufferedReader(InputStreamReader(inputStream))
            var response: String? = null
            // Line breaks are dropped while concatenating, and JSON treats them as whitespace, so
            // the parsed result is unchanged.
            while (bufferedReader.readLine().also { response = it } != null) {
                builder.append(response)
            }
            json = builder.toString()
            connection.disconnect()
        } catch (e: Exception) {
            if (Logger.isDebug()) {
                e.printStackTrace()
            }
        } finally {
            inputStream?.close()
        }
        // Parsing is kept apart from the request. A parse failure is logged with its message and
        // returns null, while a request failure reaches printStackTrace only when Logger.isDebug()
        // is true.
        try {
            val userTraceConfigDto =
                GsonUtil.fromJson(json, UserTraceConfigDto::class.java)
            return userTraceConfigDto
        } catch (e: Exception) {
            AppLog.error("RecordLogHttpDelegate", "parseJson2 --e:" + e.message, true)
        }
        return null
    }

    @Throws(IOException::class)
    override fun uploadCode(url: String?): ResponseWrapper? {
        var send: URL? = null
        try {
            send = URL(url)
            val connection = send.openConnection() as HttpURLConnection
            // doOutput is set but nothing is written, so the POST goes out with an empty body.
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Accept", "application/json")
            connection.connect()
            // The status code is read before the finally disconnects, so the wrapper holds the
            // real code. If reading it throws, the outer catch logs the error and null is
            // returned.
            try {
                return ResponseWrapper(connection.responseCode)
            } finally {
                connection.disconnect()
            }
        } catch (e: java.lang.Exception) {
            AppLog.errorWithThrowable("RecordLogHttpDelegate", "uploadCode error", e, true)
        }
        return null
    }

    @Throws(IOException::class)
    override fun uploadFile(url: String?, zipFile: File?): ResponseWrapper? {
        var inputStream: FileInputStream? = null
        var dataOutputStream: DataOutputStream? = null
        var responseStream: InputStream? = null
        var send: URL? = null
        var message = ""
        try {
            send = URL(url)
            val connection = send.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setRequestProperty("Accept", "application/json")
            // A null file still completes a request: reading responseCode below sends it, and the
            // wrapper carries that code with an empty message.
            if (zipFile == null) {
                connection.connect()
            } else {
                dataOutputStream = DataOutputStream(connection.outputStream)
                inputStream = FileInputStream(zipFile)
                // Copies the file in 1024-byte chunks and writes only len bytes each pass. A short
                // final read, e.g. 300 bytes, therefore doesn't resend old buffer contents.
                val bytes = ByteArray(1024)
                while (true) {
                    val len: Int = inputStream.read(bytes)
                    if (len == -1) {
                        break
                    }
                    dataOutputStream.write(bytes, 0, len)
                }
                dataOutputStream.flush()
                // Reading the reply finishes the upload. As with the GET, an error status throws
                // here, and the method logs it and returns null.
                responseStream = connection.inputStream
                val builder = StringBuilder()
                val bufferedReader =
                    BufferedReader(InputStreamReader(responseStream))
                var response: String? = null
                while (bufferedReader.readLine().also { response = it } != null) {
                    builder.append(response)
                }
                message = builder.toString()
            }
            return ResponseWrapper(connection.responseCode, message)
        } catch (e: java.lang.Exception) {
            AppLog.errorWithThrowable("RecordLogHttpDelegate", "uploadFile error", e, true)
        } finally {
            if (inputStream != null) {
                inputStream.close()
            }
            if (dataOutputStream != null) {
                dataOutputStream.close()
            }
            if (responseStream != null) {
                responseStream.close()
            }
        }
        return null
    }
}
