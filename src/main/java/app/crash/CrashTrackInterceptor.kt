/*
 * Turns a crash entity into a preset app-crash event, copying its details into JSON properties
 * tracked on the registry for the entity's module.
 */
package app.crash

import app.entity.CrashEntity
import app.track.ExecutorBase
import app.track.TrackRegistry
import app.utils.TrackParseUtil
import app.utils.logger
import org.json.JSONObject

/**
 * 异常记录拦截器
 */
class CrashTrackInterceptor : ExecutorBase() {

    override fun recordException(entity: CrashEntity): Boolean {
        val registry = TrackRegistry.get(entity.moduleId)
        val properties = JSONObject()
        TrackParseUtil.appendCrashInfo(entity, properties)
        registry.track("\$preset_event", "\$app_crash", properties)
        logger.d("TrackCrash", "recordException----->${entity.exception}")
        // Returns true whenever no step above throws.
        return true
    }

}
