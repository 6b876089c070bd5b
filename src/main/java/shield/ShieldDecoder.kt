package shield

import android.util.Base64

/**
 * Signed keys (fingerprints) travel in Base64.
 */
object ShieldDecoder {

    @JvmStatic
    fun decode(value: String): ByteArray = Base64.decode(value, Base64.NO_WRAP)
}
