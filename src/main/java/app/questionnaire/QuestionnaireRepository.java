/*
 * Fetches placement ("space") data and an anti-fatigue strategy through CdpApiClient and mirrors
 * both into tables reached through AppDatabase. Each outcome comes back as an ApiResult Success or
 * Error instead of being thrown. Both fetch methods first apply a time throttle keyed on a
 * timestamp stored through ArrayUtils, then a network check. fetchSpaceData makes a general
 * request and, when the server asks for targeted content, a second request whose category list
 * filterContentCategory has narrowed using two user settings. The merged rows then replace the
 * local table, which loadLocalSpaceData reads back.
 */
package app.questionnaire;

import android.content.Context;

import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.bean.AntiFatigueResponse;
import com.oplus.questionnaire.data.bean.Data;
import com.oplus.questionnaire.data.bean.SpaceDataResponse;
import com.oplus.questionnaire.data.dao.AntiFatigueDao;
import com.oplus.questionnaire.data.entity.AntiFatigueEntity;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import common.ArrayUtils;

import convert.DimenUtil;

import util.LogUtil;
import kotlin.jvm.internal.Intrinsics;

import model.ApiResult;

import remote.CdpApiClient;



import app.track4.SettingsUtils;

import util.AppLogger;
import util.NetworkChecker;

public final class QuestionnaireRepository {

    /**
     * Returns null for null or empty input; otherwise only categories 0 and 1 can survive, each
     * gated by a setting, always in the order 0 then 1. Example: "1, 0,x,2" yields the set {0, 1}
     * after logging "x" and dropping 2; with both settings allowing, the result is "0,1", and with
     * OpenId disabled it is "1". If neither survives, the result is an empty string, not null.
     */
    public final String filterContentCategory(Context context, String contentCategory) {
        boolean isOpenIdDisabled;
        Intrinsics.checkNotNullParameter(context, "context");
        boolean isEmpty = true;
        if (contentCategory != null && contentCategory.length() != 0) {
            isEmpty = false;
        }
        if (isEmpty) {
            return null;
        }
        HashSet hashSet = new HashSet();
        StringBuilder sb = new StringBuilder();
        for (String item : contentCategory.split(",")) {
            // The length check runs before trimming, so a piece made only of spaces trims to ""
            // and is logged as a parse error.
            if (item.length() > 0) {
                // Each piece is trimmed first, so " 1" parses. Non-numeric pieces are logged
                // and otherwise ignored; the set drops duplicates, so "1,1" contributes a single 1.
                try {
                    hashSet.add(Integer.parseInt(item.trim()));
                } catch (NumberFormatException error) {
                    AppLogger.logger.error("CdpRepository", Intrinsics.stringPlus("handleContentCategory:", error.getMessage()));
                }
            }
        }
        if (hashSet.contains(0)) {
            isOpenIdDisabled = SettingsUtils.isOpenIdDisabled(context);
            if (!isOpenIdDisabled) {
                sb.append(0);
            }
        }
        if (hashSet.contains(1)) {
            if (!SettingsUtils.isLimitServiceOff(context)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(1);
            }
        }
        return sb.toString();
    }

    public final ApiResult<List<SpaceDataEntity>> fetchSpaceData(Context context, String appId, String appSecret) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(appSecret, "appSecret");
        // Math.abs rejects calls within one second of the last stored sync in either direction, so
        // a clock set back by under a second also blocks the call.
        if (Math.abs(System.currentTimeMillis() - ArrayUtils.getLong(context, "lastSyncTimestamp")) <= 1000) {
            return new ApiResult.Error(new Exception("Not meeting conditions SyncStrategyManual"));
        }
        if (!NetworkChecker.instance.isNetworkAvailable(context)) {
            return new ApiResult.Error(new Exception("Not meeting conditions NetworkAvailable"));
        }
        try {
            CdpApiClient cdpApiClient = CdpApiClient.instance;
            // The first request passes null for both the user id and the category, which is the
            // general request.
            SpaceDataResponse spaceData = cdpApiClient.getSpaceData(context, appId, appSecret, null, null);
            if (spaceData != null && spaceData.getCode() == 200) {
                Data data = spaceData.getData();
                // Only a hasTargetLaunch of exactly 1 triggers the targeted request; a missing
                // data block counts as no.
                boolean hasTargetLaunch = data != null && data.getHasTargetLaunch() == 1;
                SpaceDataResponse npsResponse = null;
                if (hasTargetLaunch) {
                    AppLogger appLogger = AppLogger.logger;
                    Data categoryData = spaceData.getData();
                    appLogger.info("CdpRepository", Intrinsics.stringPlus("通投数据请求成功，有定投数据：原始服务端contentCategory=", categoryData == null ? null : categoryData.getContentCategory()));
                    Data filterData = spaceData.getData();
                    String filteredCategory = filterContentCategory(context, filterData == null ? null : filterData.getContentCategory());
                    String filterLog = "限制广告：" + SettingsUtils.isOpenIdDisabled(context) + "，限制nps：" + SettingsUtils.isLimitServiceOff(context) + "，最终定投数据与开关同步判断后的结果：" + filteredCategory;
                    appLogger.info("CdpRepository", filterLog);
                    // A null or empty filtered category skips the second request and leaves
                    // npsResponse null.
                    if (!(filteredCategory == null || filteredCategory.length() == 0)) {
                        npsResponse = cdpApiClient.getSpaceData(context, appId, appSecret, ArrayUtils.getUserId(context), filteredCategory);
                    }
                }
                Data commonData = spaceData.getData();
                // The update goes ahead if either response's data code is 0; the targeted response
                // is checked only when the general one is not 0.
                boolean shouldUpdate = commonData != null && commonData.getCode() == 0;
                if (!shouldUpdate) {
                    Data npsData;
                    shouldUpdate = npsResponse != null && (npsData = npsResponse.getData()) != null && npsData.getCode() == 0;
                }
                AppLogger.logger.info("CdpRepository", "getSpaceRemoteData, commonResponse：" + spaceData + ", npsResponse:" + npsResponse);
                // The timestamp is stored after any 200 general response, before the update
                // decision, so a "no update" outcome still starts the one-second throttle.
                ArrayUtils.putLong(context, "lastSyncTimestamp", System.currentTimeMillis());
                if (shouldUpdate) {
                    // The list is cast to ArrayList below, so toSpaceDataList has to return one;
                    // general rows come first and targeted rows are appended after them.
                    List spaceDataList = DimenUtil.toSpaceDataList(spaceData);
                    // The else branch also logs a failure when no targeted request was sent and
                    // npsResponse is null.
                    if (npsResponse != null && npsResponse.getCode() == 200) {
                        List npsDataList = DimenUtil.toSpaceDataList(npsResponse);
                        AppLogger.logger.info("CdpRepository", Intrinsics.stringPlus("二次定投请求结果：", npsDataList));
                        ((ArrayList) spaceDataList).addAll(npsDataList);
                    } else {
                        AppLogger.logger.error("CdpRepository", "二次定投请求失败");
                    }
                    // An empty merged list wipes the whole local table and returns that empty list
                    // directly, without reading the database back.
                    if (((ArrayList) spaceDataList).isEmpty()) {
                        AppLogger.logger.info("CdpRepository", "getSpaceRemoteData, 服务端返回空，删除本地所有数据，并返回空，界面上需隐藏展位");
                        AppDatabase.companion.getDb().spaceDataDao().deleteAllSpaceData();
                        return new ApiResult.Success<>(spaceDataList);
                    }
                    // Inserting first and then pruning rows whose service id is missing from this
                    // batch makes the table follow the server list. The method then returns a
                    // fresh read of the whole table, not the in-memory list.
                    AppDatabase.companion.getDb().spaceDataDao().insertSpaceDataList(spaceDataList);
                    ArrayList<Integer> serviceIds = new ArrayList<>();
                    Iterator it = ((ArrayList) spaceDataList).iterator();
                    while (it.hasNext()) {
                        SpaceDataEntity spaceDataEntity = (SpaceDataEntity) it.next();
                        AppLogger.logger.info("CdpRepository", Intrinsics.stringPlus("getSpaceRemoteData, 删除不在服务端返回列表中的本地数据，serviceID:", Integer.valueOf(spaceDataEntity.getServiceId())));
                        serviceIds.add(Integer.valueOf(spaceDataEntity.getServiceId()));
                    }
                    AppDatabase.companion.getDb().spaceDataDao().deleteSpaceDataNotInServiceIdList(serviceIds);
                    return new ApiResult.Success<>(loadLocalSpaceData());
                }
                // Reached when neither data code is 0, and the local table is left untouched.
                return new ApiResult.Error(new Exception("data code != 0,无需更新数据"));
            }
            // A null response or a code other than 200 leaves the stored timestamp unchanged, so
            // the next call is not throttled.
            return new ApiResult.Error(new Exception("res code != 200"));
        } catch (Throwable th) {
            // Any throwable, including one from the database calls, is unwrapped only for the log
            // and replaced by a generic Error, so callers never receive the original exception.
            Throwable error = LogUtil.unwrap(th);
            if (error != null) {
                AppLogger.logger.error("CdpRepository", Intrinsics.stringPlus("getSpaceRemoteData error:", error.getMessage()));
            }
            return new ApiResult.Error(new Exception("runCatching exception"));
        }
    }

    /**
     * Reads every row of the space-data table; fetchSpaceData also returns this after a non-empty
     * sync.
     */
    public final List<SpaceDataEntity> loadLocalSpaceData() {
        return AppDatabase.companion.getDb().spaceDataDao().getAllSpaceData();
    }

    public final ApiResult<List<AntiFatigueEntity>> fetchFatigueStrategy(Context context, String appId, String appSecret) {
        ApiResult<List<AntiFatigueEntity>> result;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(appSecret, "appSecret");
        // 86400000 ms is 24 hours, so the strategy is fetched at most once a day after a 200
        // response.
        if (Math.abs(System.currentTimeMillis() - ArrayUtils.getLong(context, "lastSyncStrategyTimestamp")) <= 86400000) {
            return new ApiResult.Error(new Exception("Not meeting conditions SyncStrategyManual"));
        }
        if (!NetworkChecker.instance.isNetworkAvailable(context)) {
            return new ApiResult.Error(new Exception("Not meeting conditions NetworkAvailable"));
        }
        try {
            AntiFatigueResponse fetchAntiFatigue = CdpApiClient.instance.fetchAntiFatigue(context, appId, appSecret);
            if (fetchAntiFatigue != null && fetchAntiFatigue.getCode() == 200) {
                // The timestamp is stored before the table is touched, so an exception from the
                // database below still blocks retries for a day.
                ArrayUtils.putLong(context, "lastSyncStrategyTimestamp", System.currentTimeMillis());
                AntiFatigueDao antiFatigueStrategyDao = AppDatabase.companion.getDb().antiFatigueStrategyDao();
                // Clearing before inserting leaves only the newest strategy in the table; null or
                // empty data leaves it empty and returns Success with a new empty list.
                antiFatigueStrategyDao.clearAntiFatigueStrategy();
                List<AntiFatigueEntity> data = fetchAntiFatigue.getData();
                if (data != null && !data.isEmpty()) {
                    antiFatigueStrategyDao.insertAntiFatigueStrategy(data);
                    result = new ApiResult.Success<>(data);
                } else {
                    result = new ApiResult.Success<>(new ArrayList<>());
                }
                return result;
            }
            // The message carries the response code, or "null" when no response came back.
            return new ApiResult.Error(new Exception(Intrinsics.stringPlus("dto?.code = ", fetchAntiFatigue != null ? Integer.valueOf(fetchAntiFatigue.getCode()) : null)));
        } catch (Throwable th) {
            Throwable error = LogUtil.unwrap(th);
            if (error != null) {
                AppLogger.logger.error("CdpRepository", Intrinsics.stringPlus("getFatigueRemoteData error:", error.getMessage()));
            }
            return new ApiResult.Error(new Exception("runCatching exception"));
        }
    }
}
