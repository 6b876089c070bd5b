/*
 * Stores one GSLB key in both a CacheStore and SharedPreferences, and reads it back through the
 * cache store, which is given the preferences value as its source. Each time the dispatcher
 * listener fires, the key is reloaded.
 */
package device.gslb

import android.content.Context
import android.content.SharedPreferences
import app.net2.RecorderSession
import app.logger.SdkLogger
import java.util.concurrent.ExecutorService
import store.CacheStore

class DeviceResource (
    val context: Context,
    val logger: SdkLogger,
    val preferences: SharedPreferences,
    val dispatcher: RecorderSession,
    val ioExecutor: ExecutorService,
) {

    private val tag = "DeviceResource"

    init {
        dispatcher.setListener {
            loadGslbKey()
        }
    }

    /**
     * The key store is fetched on first use, not at construction.
     */
    private val gslbLazy = lazy {
        CacheStore.getInstance<String>(ioExecutor)
    }

    fun saveGslbKey(value: String?) {
        // Null or empty values are ignored, so an existing key cannot be erased through this
        // method.
        if (value.isNullOrEmpty()) return
        logger.debug(tag, "saveTapGslbKey value:$value")
        if (value != loadGslbKey()) {
            gslbLazy.value?.writer()?.let {
                it.put("TAP-GSLB-KEY", listOf(value))
            }
            val editor = preferences.edit()
            if (null != editor) {
                editor.putString("TAP-GSLB-KEY", value)
                editor.commit()
            }
        }

    }


    fun loadGslbKey(): String {

        // An empty or missing result becomes an empty string; otherwise the first list element is
        // the key.
        return gslbLazy.value?.reader {
            preferences.getString("TAP-GSLB-KEY", null)?.let {
                listOf(it)
            } ?: emptyList()
        }?.key("TAP-GSLB-KEY")?.cached()?.get().let { values ->
            if (values.isNullOrEmpty()) "" else values[0]
        }

    }
}
