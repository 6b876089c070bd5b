/*
 * Each service's content text is parsed with Gson twice, as Content and as ContentInfo; module id,
 * timestamp and fillet size come from the shared reply data and repeat in every row.
 */
package convert

import com.oplus.questionnaire.data.bean.SpaceDataResponse
import com.oplus.questionnaire.data.entity.SpaceDataEntity

/**
 * Turns the survey server's reply into the rows kept in the spaceData table: one per service,
 * its content kept as the JSON text it came as.
 */
object DimenUtil {
    @JvmStatic
    fun toSpaceDataList(response: SpaceDataResponse): MutableList<SpaceDataEntity> {
        // No data, or (below) no service list, gives an empty list.
        val data = response.data ?: return ArrayList()
        val list = ArrayList<SpaceDataEntity>()
        data.serviceContentsInfos?.forEach { info ->
            val contentText = info.content ?: ""
            // A failed parse gives null, so the type id and exposure cap fall back to 0.
            val content = runCatching { com.google.gson.Gson().fromJson(contentText, com.oplus.questionnaire.data.bean.Content::class.java) }.getOrNull()
            // A type starting with "Banner" makes a banner row; any other type or a failed parse
            // makes a card.
            list.add(
                SpaceDataEntity(
                    serviceId = info.serviceId,
                    moduleId = data.moduleId,
                    timestamp = data.timestamp ?: "",
                    version = info.version,
                    spaceType = if (runCatching { com.google.gson.Gson().fromJson(contentText, com.oplus.questionnaire.data.bean.ContentInfo::class.java) }
                        .getOrNull()?.type?.startsWith("Banner") == true) "banner" else "card",
                    spaceCode = data.moduleId,
                    priority = 0,
                    contentInfo = contentText,
                    contentTypeId = content?.contentTypeId ?: 0,
                    antifatigueExposureMax = content?.antifatigueExposureMax ?: 0,
                    cornerRadius = data.filletSizeConf?.filletSize ?: 0f
                )
            )
        }
        return list
    }
}
