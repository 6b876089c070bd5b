/*
 * Manages the slicing rules kept in the public database and the arithmetic for cutting a file into
 * slices. saveSliceRule checks a rule and stores it with its large-file rules serialized to JSON.
 * getLastSliceRuleId picks the latest stored rule and refreshes the routes once if that rule is
 * missing or incomplete. getSliceSize and isSmallFile then read the rule by that id to pick a
 * slice size or to classify the file. getSliceCount and getChunkSize turn a file size into a slice
 * count and per-slice sizes for CloudSliceHelper.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import text.StringBuilderUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import app.cloud.CloudKitLog;

import app.compat.CloudHelper;

import datascope.DataScope;

import route.CloudIORouteController;

public class CloudSliceRuleController {
    private static final String TAG = "CloudSliceRuleController";
    //默认小文件阈值,尽量读取远端Rule
    private static final long DEFAULT_SMALLFILE_THRESHOLD = 4 * 1024 * 1024;

    private CloudSliceRuleController(){
        throw new IllegalStateException("forbid new CloudSliceRuleController ");
    }

    public static String getLastSliceRuleId(String routeNodes, CloudDataType cloudModule) {
        String lastRuleID = "";
        CloudSliceRule cloudSliceRule = getCloudDataBase().getSliceRuleDao().getLatestRule();
        // A rule counts as usable only when it has both an id and its serialized large-file rules.
        if(cloudSliceRule !=null && !TextUtils.isEmpty(cloudSliceRule.getRuleId()) && !TextUtils.isEmpty(cloudSliceRule.getLargeFileRulesJson())){
            lastRuleID = cloudSliceRule.getRuleId();
            CloudIOLogger.i(TAG, "getLastSliceRuleId lastRuleID:" + lastRuleID);
        }else{
            //规则异常，刷新路由后重试读取一次
            CloudIORouteController.refreshNodeRoutes(routeNodes, cloudModule);
            cloudSliceRule = getCloudDataBase().getSliceRuleDao().getLatestRule();
            if(cloudSliceRule !=null) {
                lastRuleID = cloudSliceRule.getRuleId();
                CloudIOLogger.w(TAG, "getLastSliceRuleId refresh lastRuleID:" + lastRuleID);
            }else{
                CloudIOLogger.e(TAG, "");
            }
        }
        // A rule with a null id still yields an empty string, so callers never receive null.
        if(lastRuleID == null) {
            lastRuleID = "";
        }
        return lastRuleID;
    }

    /**
     * 根据文件大小 和 sliceRuleId 获取切片的大小
     * @param sliceRuleId sliceRuleId
     * @param fileSize    文件大小
     * @return long       实际分片大小
     */
    public static long getSliceSize(String sliceRuleId, long fileSize){
        CloudSliceRule querySliceRule = getCloudDataBase().getSliceRuleDao().getRuleById(sliceRuleId);
        // A missing rule makes getLargeFileRulesJson throw, which lands in the outer catch and
        // yields 0. So 0 means no usable slice size, and the same happens when the JSON does not
        // parse.
        try {
            CloudIOLogger.i(TAG, "getSliceSize querySliceRule:"+querySliceRule);
            String largeFileRulesJson = querySliceRule.getLargeFileRulesJson();
            Type type = new TypeToken<List<LargeFileRules>>() {}.getType();
            List<LargeFileRules> largeFileRulesList;
            try {
                largeFileRulesList = (List<LargeFileRules>) CloudHelper.parseJson(largeFileRulesJson, type);
            } catch (Exception e) {
                CloudKitLog.error("CloudGsonUtil", "parseJson1 e:" + e.getMessage());
                largeFileRulesList = null;
            }
            if(null == largeFileRulesList){
                CloudIOLogger.e(TAG, "getSliceSize parseJson largeFileRulesList is null, sliceRuleId:"+sliceRuleId);
                return 0;
            }
            // Rules are sorted by the ordering LargeFileRules defines, and the first one whose
            // maxThreshold is strictly above fileSize wins. A file exactly at a threshold moves on
            // to the next rule, and a file past every threshold returns 0.
            Collections.sort(largeFileRulesList);
            for(LargeFileRules largeFileRules : largeFileRulesList){
                if(fileSize < largeFileRules.getMaxThreshold()){
                    return largeFileRules.getSliceSize();
                }
            }
        }catch (Exception e){
            StringBuilderUtils.logException(e, new StringBuilder("getSliceSize e:"), TAG);
        }
        return 0;
    }

    /**
     * 判断文件是否属于小文件
     * @param sliceRuleId sliceRuleId
     * @param fileSize    filesize
     * @return            true 小文件
     */
    public static boolean isSmallFile(String sliceRuleId, long fileSize){
        CloudSliceRule querySliceRule = getCloudDataBase().getSliceRuleDao().getRuleById(sliceRuleId);
        boolean isSmallFile = true;
        CloudIOLogger.i(TAG, "isSmallFile fileSize:"+fileSize+", smallFileThreshold:"+querySliceRule.getSmallFileThreshold()+", DEFAULT_SMALLFILE_THRESHOLD:"+DEFAULT_SMALLFILE_THRESHOLD);
        // A non-positive stored threshold falls back to the default. In both paths a file exactly
        // at the threshold still counts as small: 4,194,304 bytes is small and 4,194,305 is not.
        if(querySliceRule.getSmallFileThreshold() <= 0){
            //小文件阈值无效时使用默认阈值
            if(fileSize > DEFAULT_SMALLFILE_THRESHOLD) {
                isSmallFile = false;
            }
            return isSmallFile;
        }
        if(fileSize > querySliceRule.getSmallFileThreshold()){
            isSmallFile = false;
        }
        return isSmallFile;
    }

    /**
     * 校验slice rule并存入数据库
     * @param cloudSliceRule   切片Rule
     */
    public static void saveSliceRule(CloudSliceRule cloudSliceRule){
        // A rule with no large-file entries, no id, or a non-positive small threshold is logged
        // and not stored.
        if (cloudSliceRule.getLargeFileRules().isEmpty()|| TextUtils.isEmpty(cloudSliceRule.getRuleId()) || cloudSliceRule.getSmallFileThreshold() <= 0) {
            CloudIOLogger.e(TAG, "saveSliceRule fail error cloudSliceRule:"+cloudSliceRule);
            return;
        }
        cloudSliceRule.setTime(System.currentTimeMillis());
        // The list is stored as JSON because getSliceSize parses it back and getLastSliceRuleId
        // checks it through getLargeFileRulesJson.
        cloudSliceRule.setLargeFileRulesJson(CloudHelper.toJsonString(cloudSliceRule.getLargeFileRules()));
        long result = getCloudDataBase().getSliceRuleDao().insertRule(cloudSliceRule);
        CloudIOLogger.i(TAG, "saveSliceRule result:"+result+" "+cloudSliceRule);
    }

    /**
     * 获取当前切片实际大小
     *
     * @param isLastSlice 是否为最后一片
     * @param sliceSize   切片大小
     * @param sliceCount  切片数量
     * @param fileSize    文件大小
     * @return long       实际分片大小
     */
    public static long getChunkSize(boolean isLastSlice, long sliceSize, int sliceCount, long fileSize) {
        // Every slice except the last is sliceSize, and the last takes what the others leave. For
        // example, fileSize 10, sliceSize 4 and count 3 give 10 - 2 * 4 = 2.
        return !isLastSlice ? sliceSize : fileSize - (sliceCount - 1) * sliceSize;
    }

    /**
     * 获取当前切片实际大小
     *
     * @param isLastSlice 是否为最后一片
     * @param sliceSize   切片大小
     * @param fileSize   文件大小
     * @return long       实际分片大小
     */
    public static long getChunkSize(boolean isLastSlice, long sliceSize, long fileSize) {
        // Works like the four-argument form but derives the count from fileSize with
        // getSliceCount, so no count has to be passed.
        return !isLastSlice ? sliceSize : fileSize - (getSliceCount(fileSize, sliceSize) - 1) * sliceSize;
    }

    private static CloudPublicBase getCloudDataBase(){
        // Slice rules live in the public-scope database, while slice records and transfer rows use
        // the per-type database.
        return (CloudPublicBase) CloudDataBase.getInstance(DataScope.PUBLIC);
    }
    
    /**
     * 获取分片数量
     *
     * @param payloadSize 文件大小
     * @param sliceSize   切片大小
     * @return int        分片数量
     */
    public static int getSliceCount(long payloadSize, long sliceSize) {
        // Ceiling division: 10 / 4 gives 2 plus 1 for the remainder, so 3, while 8 / 4 gives
        // exactly 2. sliceSize must be positive, because zero throws ArithmeticException.
        return (int) (payloadSize / sliceSize + (payloadSize % sliceSize > 0 ? 1 : 0));
    }
}
