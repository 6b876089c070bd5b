/*
 * Declares the data access calls for stored CloudIOFile rows: one insert, many updates and
 * deletes, and queries that return lists or counts. Many row-level calls name a row by one of two
 * key tuples. The uri key is module, zone, type, fileUri, md5 and shareInfo. The path key is
 * module, zone, type, filePath, md5, cloudId, cloudThumbInfo and shareInfo. The statement classes
 * in this package have SQL placeholders in the same order as the parameters of the matching
 * methods here. In each pair the new column values come first and the trailing values form the
 * WHERE key.
 */
package app.cloud.db;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

public interface CloudIOFileDao {

    /**
     * Takes a whole entity rather than separate column values; InsertFile binds such an entity
     * into an INSERT OR REPLACE statement over 28 columns.
     */
    long insertOne(CloudIOFile cloudIOFile);

    int deleteBatch(List files);

    /**
     * Parameters follow the placeholders of UpdateStatusByUri: five SET values from status to
     * updateTime, then the six uri key values.
     */
    int updateStatusByUri(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Path-keyed twin of updateStatusByUri, following UpdateStatusByPath: the same five leading
     * values, then an eight-value key that adds cloudId and cloudThumbInfo.
     */
    int updateStatusByPath(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            String module, String zone, int type, String filePath, String md5, String cloudId, String cloudThumbInfo,
            String shareInfo);

    /**
     * Parameters follow UpdateStatusAndFields: eleven SET values from status to ignoreSpaceLogic,
     * then the six uri key values, seventeen in all.
     */
    int updateFullRecord(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            int priority, String extra, String recordId, String spaceId, int limitType, int ignoreSpaceLogic,
            String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Parameters follow UpdateStatusAndFieldsByPath; unlike updateFullRecord it takes no spaceId
     * or ignoreSpaceLogic, so that statement leaves those columns as stored.
     */
    int updateFullRecordByPath(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            int priority, String extra, String recordId, int limitType,
            String module, String zone, int type, String filePath, String md5, String cloudId, String cloudThumbInfo,
            String shareInfo);

    /**
     * Parameters follow UpdateSpaceCloudPayload: five new values, spaceId through completeUrl,
     * then the uri key.
     */
    int updateSpaceCloudPayload(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl,
            String module, String zone, int type, String fileUri, String md5, String shareInfo);

    int updateFileSize(long fileSize, String module, String zone, int type, String fileUri, String md5,
            String shareInfo);

    int updateCloudIdAndPayload(String cloudId, String checkPayload, String module, String zone, int type,
            String fileUri, String md5, String shareInfo);

    int updateSpaceId(String spaceId, String module, String zone, int type, String fileUri, String md5,
            String shareInfo);

    int deleteByUri(String module, String zone, int type, String fileUri, String md5, String shareInfo);

    int deleteByPath(String module, String zone, int type, String filePath, String md5, String cloudId, String cloudThumbInfo, String shareInfo);

    List<CloudIOFile> queryByUri(String module, String zone, int type, String fileUri, String md5, String shareInfo);

    List<CloudIOFile> queryByPath(String module, String zone, int type, String filePath, String md5, String cloudId,
            String cloudThumbInfo, String shareInfo);

    List<CloudIOFile> listByStatusAndType(int status, int type);

    List<CloudIOFile> listByUriAndMd5(String module, String zone, int type, String fileUri, String md5, String shareInfo
            , String filePath, String cloudId);

    List<CloudIOFile> listByRecordId(long recordId);

    List<CloudIOFile> listByModule(String module, int type);

    List<CloudIOFile> listByModuleAndZone(String module, String zone);

    List listRange(int offset, int limit);

    List listPage(String module, String zone, int offset, int limit);

    List listBySpaceRange(String sliceRuleId, int max, int max2);

    int countAll();

    /**
     * The cacheUri value comes first, then the eight path key values, as in UpdateCacheUri.
     */
    int updateCacheUri(String cacheUri, String module, String zone, int type, String filePath, String md5,
            String cloudId, String cloudThumbInfo, String shareInfo);

    int updateSliceRuleByPath(String sliceRuleId, String module, String zone, int type, String filePath, String md5,
            String cloudId, String cloudThumbInfo, String shareInfo);

    int updateSliceRuleId(String sliceRuleId, String module, String zone, int type, String fileUri, String md5,
            String shareInfo);

    int updateUrls(String ioUrl, String completeUrl, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Parameters follow UpdateUrlAndSize: url, then size, then the path key.
     */
    int updateUrlAndSize(String ioUrl, long fileSize, String module, String zone, int type, String filePath,
            String md5, String cloudId, String cloudThumbInfo, String shareInfo);

    List<CloudIOFile> listByZone(String zone);

    int deleteByModuleAndZone(String module, String zone);

    int deleteByModule(String module);

    int deleteAll();

    int countByModule(String module);

    int countByModuleZone(String module, String zone);

    List<CloudIOFile> queryByModule(String module);

    List<CloudIOFile> queryByModuleLimit(String module, int limit);

    /**
     * Uploads of the module that hold a space id and have not reached the given status.
     */
    List<CloudIOFile> queryReleasableByModule(String module, int status, int type);

    List<CloudIOFile> queryReleasableByModuleZone(String module, String zone, int status, int type);

    List<CloudIOFile> queryExpired(long updateTime);

    int clearUploadSpaceId(List<String> spaceIds);
}
