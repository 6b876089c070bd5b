package ext

import org.json.JSONArray
import org.json.JSONObject
import record.RecordEntity

/** The balance rows as a report sends them, one object a row; none gives an empty array. */
fun List<RecordEntity>?.toJsonArray(): JSONArray = JSONArray().also { array ->
    this?.forEach {
        array.put(
            JSONObject().put("sequence_id", it.sequenceId).put("event_time", it.eventTime)
                .put("create_num", it.createNum).put("upload_num", it.uploadNum)
        )
    }
}
