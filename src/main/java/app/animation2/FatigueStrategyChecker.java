/*
 * Decides whether a content item must be held back by its anti-fatigue limits, and returns true to
 * block it. It first compares the item's exposure count, read by service id, with the item's
 * maximum. If the maximum is not reached, it finds the anti-fatigue strategy for the item's
 * content type. It then checks whether either stored close time still falls inside that strategy's
 * invisible period. Strategies loaded from the database are kept in antiFatigueCache for later
 * calls.
 */
package app.animation2;

import android.content.Context;

import com.oplus.questionnaire.CdpApi;
import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.entity.AntiFatigueEntity;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

import util.AppLogger;

import util.StringBuilders;
import common.ArrayUtils;

public final class FatigueStrategyChecker {
    public static final FatigueStrategyChecker INSTANCE = null;
    /**
     * Shared across threads, keyed by content type id, and never cleared. Only strategies that are
     * found get stored, so a type with no strategy queries the database on every call.
     */
    public static final ConcurrentHashMap<Integer, AntiFatigueEntity> antiFatigueCache = new ConcurrentHashMap<>();

    public static final boolean checkFatigueStrategy(SpaceDataEntity spaceDataEntity) {
        boolean reachedMax;
        boolean inInvisiblePeriod;
        Context applicationContext = CdpApi.INSTANCE.getCdpApplicationContext();
        Intrinsics.checkNotNullParameter(applicationContext, "context");
        int exposureCount = ArrayUtils.getExposureCount(applicationContext, spaceDataEntity.getServiceId());
        // A maximum of 0 blocks immediately, because any count, even 0, meets it.
        if (exposureCount >= spaceDataEntity.getAntifatigueExposureMax()) {
            AppLogger.INSTANCE.d("FatigueStrategyCheck", StringBuilders.builderOf("checkIfReachMaxExposureSumTime 已经曝光次数", exposureCount, ",最大曝光限制").append(spaceDataEntity.getAntifatigueExposureMax()).append(" ,已达到最大曝光时间,不可用").toString());
            reachedMax = true;
        } else {
            AppLogger.INSTANCE.d("FatigueStrategyCheck", StringBuilders.builderOf("checkIfReachMaxExposureSumTime 已经曝光次数", exposureCount, ",最大曝光限制").append(spaceDataEntity.getAntifatigueExposureMax()).append(",没超过曝光要求,通过").toString());
            reachedMax = false;
        }
        if (reachedMax) {
            AppLogger appLogger = AppLogger.INSTANCE;
            appLogger.e("FatigueStrategyCheck", Intrinsics.stringPlus("checkIfSatisfyFatigueStrategy result = ", true));
            return true;
        }
        Integer contentTypeId = spaceDataEntity.getContentTypeId();
        AntiFatigueEntity antiFatigueEntity;
        // An item without a content type has no strategy, so it passes this second check.
        if (contentTypeId == null) {
            antiFatigueEntity = null;
        } else {
            int contentType = contentTypeId;
            if (antiFatigueCache.containsKey(contentType)) {
                antiFatigueEntity = antiFatigueCache.get(contentType);
            } else {
                antiFatigueEntity = AppDatabase.companion.getDb().antiFatigueStrategyDao().getAntiFatigueStrategyByContentType(contentType);
                if (antiFatigueEntity != null) {
                    antiFatigueCache.put(contentType, antiFatigueEntity);
                }
            }
        }
        if (antiFatigueEntity == null) {
            AppLogger.INSTANCE.d("FatigueStrategyCheck", "checkIfInInvisiblePeriod 该条数据没有配置抗疲劳策略，通过");
            inInvisiblePeriod = false;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String continuousKey = spaceDataEntity.getContentTypeId() + "_continuousCloseInvisibleTime";
            String sumKey = spaceDataEntity.getContentTypeId() + "_sumCloseInvisibleTime";
            long continuousCloseTime = ArrayUtils.getLong(applicationContext, continuousKey);
            // The invisible period is counted in days at 86,400,000 ms per day. With a period of 3
            // and a stored close time T, the item stays hidden until T + 259,200,000 ms.
            long continuousVisibleAt = antiFatigueEntity.getInvisiblePeriod() * 86400000L + continuousCloseTime;
            long sumCloseTime = ArrayUtils.getLong(applicationContext, sumKey);
            long sumVisibleAt = antiFatigueEntity.getInvisiblePeriod() * 86400000L + sumCloseTime;
            // The item is blocked if either the continuous or the summed close time is still
            // within its window.
            if (continuousVisibleAt > currentTimeMillis || sumVisibleAt > currentTimeMillis) {
                AppLogger.INSTANCE.d("FatigueStrategyCheck", StringBuilders.builderOf("checkIfInInvisiblePeriod 该").append(Integer.valueOf(spaceDataEntity.getContentTypeId())).append(" 类型数据，在不可见时间内，不可用").toString());
                inInvisiblePeriod = true;
            } else {
                AppLogger.INSTANCE.d("FatigueStrategyCheck", StringBuilders.builderOf("checkIfInInvisiblePeriod 该").append(Integer.valueOf(spaceDataEntity.getContentTypeId())).append(" 类型数据，可见，通过").toString());
                inInvisiblePeriod = false;
            }
        }
        AppLogger.INSTANCE.e("FatigueStrategyCheck", Intrinsics.stringPlus("checkIfSatisfyFatigueStrategy result = ", Boolean.valueOf(inInvisiblePeriod)));
        return inInvisiblePeriod;
    }
}
