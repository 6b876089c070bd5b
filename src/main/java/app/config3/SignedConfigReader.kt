/*
 * Reads a signed config package from inputStream and checks it against the stored version. It
 * verifies an ECDSA signature over the payload with publicKey and writes the payload,
 * gzip-compressed, to a temp_config file. configFactory builds the ConfigEntry for the id read
 * from the header and sets its type, version and location. process returns a successful
 * SourceDownRet only when a newly verified payload was written; every other path gives
 * SourceDownRet(false, "", null).
 */
package app.config3

import app.cloudconfig.CloudConfigManager
import checkupdate.ConfigData
import checkupdate.ConfigEntry
import checkupdate.GzipIo
import app.util.toBytes
import config.core.ConfigPaths
import config.core.LogCallback
import java.io.File
import java.io.InputStream
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import okio.sink
import okio.source

internal class SignedConfigReader(
    private val dirConfig: CloudConfigManager, private val inputStream: InputStream?, private val publicKey: String, private val configFactory: (String) -> ConfigEntry
):LogCallback {
    private var configPath = ""
    private val providerLazy = lazy { SignedConfigProviderFactory(this) }

    class SignedConfigProviderFactory(callback: LogCallback) :
        StepTask<InputStream, Any>(callback)

    override fun process(): Any {
        val configInfo = inputStream?.use  {
                try {
                    val bufferedSource = GzipIo.bufferedSource(it.source())
                    bufferedSource.readShort()
                    bufferedSource.readShort()
                    // Header after two skipped shorts: total length, id length, the id bytes,
                    // version int and type byte; the signature and payload follow.
                    val readInt = bufferedSource.readInt()
                    val readShort = bufferedSource.readShort()
                    val readByteArray = bufferedSource.readByteArray(readShort.toLong())
                    val readInt2 = bufferedSource.readInt()
                    val readByte = bufferedSource.readByte()
                    // Signature length is the total minus the header fields: for a total of 80 and
                    // an id length of 10 it is 80-2-10-4-1 = 63 bytes; everything after it is the
                    // payload.
                    val readByteArray2 = bufferedSource.readByteArray((readInt - 2 - readShort - 4 - 1).toLong())
                    val readByteArray3 = bufferedSource.readByteArray()
                    bufferedSource.close()
                    configPath = String(readByteArray, Charsets.UTF_8)
                    // When getConfigFlag returns true for this id and version, nothing is written
                    // and the result is a failed SourceDownRet.
                    if (dirConfig.getConfigFlag(configPath, readInt2)) {
                        null
                    } else {
                        val storedVersion =  dirConfig.getStoredVersion(configPath)
                        val configPathTemp = ConfigPaths.getPath(
                            dirConfig,
                            configPath,
                            storedVersion,
                            readByte.toInt()
                        )
                        // If the stored version is at least the package's (for example stored 5
                        // against package 4) and its file exists, the entry is pointed at the
                        // existing file, but the block still yields null.
                        if (storedVersion >= readInt2 && File(configPathTemp).exists()) {
                            configFactory(configPath).apply {
                                configType = readByte.toInt()
                                configVersion = storedVersion
                                updateLocation(configPathTemp)
                            }
                            null
                        } else {
                            val verify = try {
                                // The key bytes are read as an X.509-encoded EC public key; any
                                // failure here is wrapped in a RuntimeException, so it leaves
                                // process instead of producing a failed result.
                                val readBase64Str = publicKey.toBytes()
                                val generatePublic = KeyFactory.getInstance("EC").generatePublic(
                                    X509EncodedKeySpec(readBase64Str)
                                )
                                val instance = Signature.getInstance("SHA1withECDSA")
                                instance.initVerify(generatePublic)
                                instance.update(readByteArray3)
                                instance.verify(readByteArray2)
                            } catch (e2: Exception) {
                                throw RuntimeException("verify sign with ecdsa error", e2)
                            }
                                if (verify) {
                                    // The temp path uses the package's version, type 0 and the
                                    // "temp_config" name.
                                    val configPathTemp1 = ConfigPaths.getPath(
                                        dirConfig,
                                        configPath,
                                        readInt2,
                                        0,
                                        "temp_config"
                                    )
                                    val outSite = File(configPathTemp1)
                                    val gzipSink = GzipIo.gzipSink(
                                        outSite.sink()
                                    )
                                    gzipSink.write(readByteArray3)
                                    gzipSink.flush()
                                    gzipSink.close()
                                    // The apply block returns the entry, and that entry becomes
                                    // the non-null result used below.
                                    configFactory(configPath).apply {
                                        configType = readByte.toInt()
                                        configVersion = readInt2
                                        updateLocation(configPathTemp1)
                                        configManager.setConfigFlag(configId, readInt2)
                                    }
                                } else {
                                    // A signature that does not verify writes nothing and gives a
                                    // failed result.
                                    null
                                }
                        }

                }
            }catch (e1:Exception){
                // Rethrowing keeps the exception unchanged; use still closes inputStream.
                throw e1
            }
        }
        /**
         * A null inputStream also ends here as a failed result.
         */
        return if (configInfo==null) SourceDownRet(false,"",null)  else SourceDownRet(true, configInfo.configPath, ConfigData(configInfo.configId,configInfo.configType,configInfo.configVersion))
    }

}
