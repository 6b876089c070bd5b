package parser

import android.util.Base64
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import org.json.JSONObject

/*
 * A balance row as the tracking SDK's balance provider hands it across processes: Base64 of its
 * JSON (_id, sequence_id, create_num, upload_num, event_time). Text that does not decode gives null.
 */

private fun <T> String.decodeBalance(build: (JSONObject) -> T): T? = runCatching {
    build(JSONObject(String(Base64.decode(this, Base64.NO_WRAP), Charsets.UTF_8)))
}.getOrNull()

fun String.base64ToBalanceCompleteness(): BalanceCompleteness? = decodeBalance {
    BalanceCompleteness(it.optLong("_id"), it.optString("sequence_id", "0"), it.optLong("create_num"),
        it.optLong("upload_num"), it.optLong("event_time"))
}

fun String.base64ToBalanceRealtimeCompleteness(): BalanceRealtimeCompleteness? = decodeBalance {
    BalanceRealtimeCompleteness(it.optLong("_id"), it.optString("sequence_id", "0"), it.optLong("create_num"),
        it.optLong("upload_num"), it.optLong("event_time"))
}

fun String.base64ToBalanceHashCompleteness(): BalanceHashCompleteness? = decodeBalance {
    BalanceHashCompleteness(it.optLong("_id"), it.optString("sequence_id", "0"), it.optLong("create_num"),
        it.optLong("upload_num"), it.optLong("event_time"))
}
