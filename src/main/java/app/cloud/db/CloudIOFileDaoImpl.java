/*
 * Stores the cloud SDK's file transfer records (CloudIOFile) in the cloudIOFile table. Writes pass
 * their values to run(), which binds them to a pre-built statement holder and executes it in a
 * transaction. Reads pass SQL text to query() or count(), which bind values the same way through
 * bindAll(); query() maps each row with read(). A file is matched either by its URI key (module,
 * zone, type, file_uri, md5, share_info) or by its path key, which swaps file_uri for file_path
 * and adds cloud_id and thumb_info. Only insertOne, deleteBatch and clearUploadSpaceId bypass
 * run() and the read helpers.
 */
package app.cloud.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the cloudIOFile table. Writes go through the statement holders beside it (one per
 * query); reads bind every value as a parameter.
 */
public final class CloudIOFileDaoImpl implements CloudIOFileDao {
    /**
     * Each key starts with a space because callers append it straight after "WHERE". The order of
     * these placeholders fixes the order in which callers pass their values.
     */
    private static final String URI_KEY = " module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
    private static final String PATH_KEY = " module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id=? AND thumb_info=? AND share_info=?";

    private final RoomDatabase db;
    private final InsertFile insertFile;
    private final UpdateStatusByUri updateStatusByUri;
    private final UpdateStatusByPath updateStatusByPath;
    private final UpdateStatusAndFields updateStatusAndFields;
    private final UpdateStatusAndFieldsByPath updateStatusAndFieldsByPath;
    private final UpdateSpaceCloudPayload updateSpaceCloudPayload;
    private final UpdateFileSize updateFileSize;
    private final UpdateCloudIdAndPayload updateCloudIdAndPayload;
    private final UpdateSpaceId updateSpaceId;
    private final DeleteByUri deleteByUri;
    private final DeleteByPath deleteByPath;
    private final UpdateCacheUri updateCacheUri;
    private final UpdateSliceRuleByPath updateSliceRuleByPath;
    private final UpdateSliceRuleId updateSliceRuleId;
    private final UpdateUrls updateUrls;
    private final UpdateUrlAndSize updateUrlAndSize;
    private final DeleteByModuleAndZone deleteByModuleAndZone;
    private final DeleteByModule deleteByModule;
    private final DeleteAll deleteAll;

    /**
     * Builds one statement holder per write. A SharedSQLiteStatement compiles its SQL on first use
     * and reuses the compiled statement in later calls.
     */
    public CloudIOFileDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertFile = new InsertFile(database);
        this.updateStatusByUri = new UpdateStatusByUri(database);
        this.updateStatusByPath = new UpdateStatusByPath(database);
        this.updateStatusAndFields = new UpdateStatusAndFields(database);
        this.updateStatusAndFieldsByPath = new UpdateStatusAndFieldsByPath(database);
        this.updateSpaceCloudPayload = new UpdateSpaceCloudPayload(database);
        this.updateFileSize = new UpdateFileSize(database);
        this.updateCloudIdAndPayload = new UpdateCloudIdAndPayload(database);
        this.updateSpaceId = new UpdateSpaceId(database);
        this.deleteByUri = new DeleteByUri(database);
        this.deleteByPath = new DeleteByPath(database);
        this.updateCacheUri = new UpdateCacheUri(database);
        this.updateSliceRuleByPath = new UpdateSliceRuleByPath(database);
        this.updateSliceRuleId = new UpdateSliceRuleId(database);
        this.updateUrls = new UpdateUrls(database);
        this.updateUrlAndSize = new UpdateUrlAndSize(database);
        this.deleteByModuleAndZone = new DeleteByModuleAndZone(database);
        this.deleteByModule = new DeleteByModule(database);
        this.deleteAll = new DeleteAll(database);
    }

    /**
     * Binds args[i] to placeholder i + 1, since SQLite counts from 1. Numbers go in as long, so
     * int and long both work; null binds NULL; anything else binds its toString(). Example: ("m",
     * null, 2) binds "m" at 1, NULL at 2 and 2L at 3.
     */
    private static void bindAll(SupportSQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    /**
     * Returns the number of rows changed. If the update throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the change back. The holder gets its statement back in
     * finally, after the transaction ends, so the next call can reuse it.
     */
    private int run(SharedSQLiteStatement holder, Object... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = holder.acquire();
        bindAll(stmt, args);
        db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
            holder.release(stmt);
        }
    }

    /**
     * Acquires a pooled query sized for the arg count, binds it, and maps every row through
     * read(). An empty result gives an empty list. The cursor is closed and the query returned to
     * the pool even when mapping a row throws.
     */
    private List<CloudIOFile> query(String sql, Object... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindAll(statement, args);
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement, null);
        try {
            List<CloudIOFile> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Reads the first column of the first row as the count. A result with no row gives 0.
     */
    private int count(String sql, Object... args) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindAll(statement, args);
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the result.
     * So every query that feeds read() must select all of the columns read there, as SELECT *
     * does.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // A SQL NULL reads as Java null.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Maps the row at the cursor's current position. Columns that CloudIOFile holds as int are
     * narrowed from long by a cast, so a stored value outside the int range would wrap.
     */
    private static CloudIOFile read(Cursor cursor) {
        CloudIOFile file = new CloudIOFile();
        file.setRecordId(text(cursor, "record_id"));
        file.setModule(text(cursor, "module"));
        file.setZone(text(cursor, "zone"));
        file.setType((int) number(cursor, "type"));
        file.setFileUri(text(cursor, "file_uri"));
        file.setMd5(text(cursor, "md5"));
        file.setCloudId(text(cursor, "cloud_id"));
        file.setFilePath(text(cursor, "file_path"));
        file.setShareInfo(text(cursor, "share_info"));
        file.setCacheUri(text(cursor, "cache_uri"));
        file.setCloudThumbInfo(text(cursor, "thumb_info"));
        file.setPriority((int) number(cursor, "priority"));
        file.setExtra(text(cursor, "extra"));
        file.setServerExtra(text(cursor, "server_extra"));
        file.setCheckPayload(text(cursor, "check_payload"));
        file.setLimitType((int) number(cursor, "limit_type"));
        file.setId(number(cursor, "_id"));
        file.setFileSize(number(cursor, "file_size"));
        file.setStatus((int) number(cursor, "status"));
        file.setSliceRuleId(text(cursor, "slice_rule_id"));
        file.setSpaceId(text(cursor, "space_id"));
        file.setIoUrl(text(cursor, "io_url"));
        file.setCompleteUrl(text(cursor, "complete_url"));
        file.setErrorCode((int) number(cursor, "error_code"));
        file.setSubErrorCode((int) number(cursor, "sub_error_code"));
        file.setErrorMsg(text(cursor, "error_msg"));
        file.setUpdateTime(number(cursor, "update_time"));
        file.setIgnoreSpaceLogic((int) number(cursor, "ignore_space_logic"));
        return file;
    }

    /**
     * Returns the row id the insert holder reports for the new row. The transaction commits only
     * when the insert does not throw.
     */
    @Override
    public long insertOne(CloudIOFile cloudIOFile) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = insertFile.insertAndReturnId(cloudIOFile);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Casts each element to CloudIOFile, so an element of any other type throws
     * ClassCastException, then deletes that file's row by _id. Each delete is its own statement,
     * and the result is the sum of rows removed; a file with no matching row adds 0.
     */
    @Override
    public int deleteBatch(List files) {
        int result = 0;
        for (Object file : files) {
            result += db.getOpenHelper().getWritableDatabase().delete("cloudIOFile", "_id=?", new Object[]{((CloudIOFile) file).getId()});
        }
        return result;
    }

    @Override
    public int updateStatusByUri(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Values go in the order of the holder's placeholders: the new status fields first, then
        // the six URI key values in URI_KEY's order.
        return run(updateStatusByUri, status, errorCode, subErrorCode, errorMsg, updateTime, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateStatusByPath(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            String module, String zone, int type, String filePath, String md5, String cloudId, String cloudThumbInfo,
            String shareInfo) {
        // Same order, but it ends with the eight path key values in PATH_KEY's order.
        return run(updateStatusByPath, status, errorCode, subErrorCode, errorMsg, updateTime, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public int updateFullRecord(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            int priority, String extra, String recordId, String spaceId, int limitType, int ignoreSpaceLogic,
            String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Binds seventeen values: the new status and record fields first, then the six URI key
        // values.
        return run(updateStatusAndFields, status, errorCode, subErrorCode, errorMsg, updateTime, priority, extra, recordId,
                spaceId, limitType, ignoreSpaceLogic, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateFullRecordByPath(int status, int errorCode, int subErrorCode, String errorMsg, long updateTime,
            int priority, String extra, String recordId, int limitType,
            String module, String zone, int type, String filePath, String md5, String cloudId, String cloudThumbInfo,
            String shareInfo) {
        // Also binds seventeen values, but without spaceId or ignoreSpaceLogic, and it ends with
        // the eight path key values.
        return run(updateStatusAndFieldsByPath, status, errorCode, subErrorCode, errorMsg, updateTime, priority, extra,
                recordId, limitType, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public int updateSpaceCloudPayload(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl,
            String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        return run(updateSpaceCloudPayload, spaceId, cloudId, checkPayload, ioUrl, completeUrl, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateFileSize(long fileSize, String module, String zone, int type, String fileUri, String md5,
            String shareInfo) {
        return run(updateFileSize, fileSize, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateCloudIdAndPayload(String cloudId, String checkPayload, String module, String zone, int type,
            String fileUri, String md5, String shareInfo) {
        return run(updateCloudIdAndPayload, cloudId, checkPayload, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateSpaceId(String spaceId, String module, String zone, int type, String fileUri, String md5,
            String shareInfo) {
        return run(updateSpaceId, spaceId, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int deleteByUri(String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Returns the number of rows removed; 0 when no row has this exact URI key.
        return run(deleteByUri, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int deleteByPath(String module, String zone, int type, String filePath, String md5, String cloudId,
            String cloudThumbInfo, String shareInfo) {
        return run(deleteByPath, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public List<CloudIOFile> queryByUri(String module, String zone, int type, String fileUri, String md5, String shareInfo) {
        // Every key column must match exactly. A null argument binds NULL, and column = NULL is
        // never true in SQL, so such a key matches no row.
        return query("SELECT * FROM cloudIOFile WHERE" + URI_KEY, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public List<CloudIOFile> queryByPath(String module, String zone, int type, String filePath, String md5, String cloudId,
            String cloudThumbInfo, String shareInfo) {
        return query("SELECT * FROM cloudIOFile WHERE" + PATH_KEY, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public List<CloudIOFile> listByStatusAndType(int status, int type) {
        // The ints bind as longs. With no ORDER BY, rows come in whatever order SQLite returns
        // them.
        return query("SELECT * FROM cloudIOFile WHERE status=? AND type=?", status, type);
    }

    @Override
    public List<CloudIOFile> listByUriAndMd5(String module, String zone, int type, String fileUri, String md5,
            String shareInfo, String filePath, String cloudId) {
        // Extends the URI key with file_path and cloud_id, bound after the six URI key values.
        return query("SELECT * FROM cloudIOFile WHERE" + URI_KEY + " AND file_path=? AND cloud_id=?",
                module, zone, type, fileUri, md5, shareInfo, filePath, cloudId);
    }

    @Override
    public List<CloudIOFile> listByRecordId(long recordId) {
        return query("SELECT * FROM cloudIOFile WHERE record_id=?", recordId);
    }

    @Override
    public List<CloudIOFile> listByModule(String module, int type) {
        return query("SELECT * FROM cloudIOFile WHERE module=? AND type=?", module, type);
    }

    @Override
    public List<CloudIOFile> listByModuleAndZone(String module, String zone) {
        return query("SELECT * FROM cloudIOFile WHERE module=? AND zone=?", module, zone);
    }

    @Override
    public List listRange(int offset, int limit) {
        // LIMIT comes before OFFSET in the SQL, so limit is bound first even though the parameters
        // list offset first. Offset 20 with limit 10 gives the 21st to 30th rows by _id.
        return query("SELECT * FROM cloudIOFile ORDER BY _id LIMIT ? OFFSET ?", limit, offset);
    }

    @Override
    public List listPage(String module, String zone, int offset, int limit) {
        // Same paging within one module and zone: module and zone bind at 1 and 2, then limit and
        // offset.
        return query("SELECT * FROM cloudIOFile WHERE module=? AND zone=? ORDER BY _id LIMIT ? OFFSET ?", module, zone, limit, offset);
    }

    @Override
    public List listBySpaceRange(String sliceRuleId, int offset, int limit) {
        return query("SELECT * FROM cloudIOFile WHERE slice_rule_id=? ORDER BY _id LIMIT ? OFFSET ?", sliceRuleId, limit, offset);
    }

    @Override
    public int countAll() {
        // Counts every row, whatever its module or zone.
        return count("SELECT COUNT(*) FROM cloudIOFile");
    }

    @Override
    public int updateCacheUri(String cacheUri, String module, String zone, int type, String filePath, String md5,
            String cloudId, String cloudThumbInfo, String shareInfo) {
        // Matches by the path key, while updateSliceRuleId and updateUrls match by the URI key.
        return run(updateCacheUri, cacheUri, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public int updateSliceRuleByPath(String sliceRuleId, String module, String zone, int type, String filePath, String md5,
            String cloudId, String cloudThumbInfo, String shareInfo) {
        // The by-path form of updateSliceRuleId: sliceRuleId first, then the eight PATH_KEY
        // values.
        return run(updateSliceRuleByPath, sliceRuleId, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public int updateSliceRuleId(String sliceRuleId, String module, String zone, int type, String fileUri, String md5,
            String shareInfo) {
        return run(updateSliceRuleId, sliceRuleId, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateUrls(String ioUrl, String completeUrl, String module, String zone, int type, String fileUri,
            String md5, String shareInfo) {
        return run(updateUrls, ioUrl, completeUrl, module, zone, type, fileUri, md5, shareInfo);
    }

    @Override
    public int updateUrlAndSize(String ioUrl, long fileSize, String module, String zone, int type, String filePath,
            String md5, String cloudId, String cloudThumbInfo, String shareInfo) {
        // Sets ioUrl and fileSize together on the row with this path key; fileSize binds through
        // the Number branch as a long.
        return run(updateUrlAndSize, ioUrl, fileSize, module, zone, type, filePath, md5, cloudId, cloudThumbInfo, shareInfo);
    }

    @Override
    public List<CloudIOFile> listByZone(String zone) {
        return query("SELECT * FROM cloudIOFile WHERE zone=?", zone);
    }

    @Override
    public int deleteByModuleAndZone(String module, String zone) {
        return run(deleteByModuleAndZone, module, zone);
    }

    @Override
    public int deleteByModule(String module) {
        return run(deleteByModule, module);
    }

    @Override
    public int deleteAll() {
        // Binds no values and returns how many rows were removed.
        return run(deleteAll);
    }

    @Override
    public int countByModule(String module) {
        return count("SELECT COUNT(*) FROM cloudIOFile WHERE module=?", module);
    }

    @Override
    public int countByModuleZone(String module, String zone) {
        return count("SELECT COUNT(*) FROM cloudIOFile WHERE module=? AND zone=?", module, zone);
    }

    @Override
    public List<CloudIOFile> queryByModule(String module) {
        return query("SELECT * FROM cloudIOFile WHERE module=?", module);
    }

    @Override
    public List<CloudIOFile> queryByModuleLimit(String module, int limit) {
        // Returns the limit rows with the lowest _id.
        return query("SELECT * FROM cloudIOFile WHERE module=? ORDER BY _id LIMIT ?", module, limit);
    }

    @Override
    public List<CloudIOFile> queryReleasableByModule(String module, int status, int type) {
        // Leaves out rows in the given status. It also leaves out rows whose space_id is NULL or
        // the '' that clearUploadSpaceId writes, since both fail space_id!=''.
        return query("SELECT * FROM cloudIOFile WHERE module=? AND status!=? AND type=? AND space_id!=''", module, status, type);
    }

    @Override
    public List<CloudIOFile> queryReleasableByModuleZone(String module, String zone, int status, int type) {
        // Same filter, narrowed to one zone.
        return query("SELECT * FROM cloudIOFile WHERE module=? AND zone=? AND status!=? AND type=? AND space_id!=''",
                module, zone, status, type);
    }

    @Override
    public List<CloudIOFile> queryExpired(long updateTime) {
        // Strictly older than updateTime, so a row updated exactly at that time is not returned.
        return query("SELECT * FROM cloudIOFile WHERE update_time<?", updateTime);
    }

    @Override
    public int clearUploadSpaceId(List<String> spaceIds) {
        // Builds one placeholder per id, so ["a", "b", "c"] gives IN (?,?,?). bindAll binds each
        // id as text.
        StringBuilder sql = new StringBuilder("UPDATE cloudIOFile SET space_id='' WHERE space_id IN (");
        for (int i = 0; i < spaceIds.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        db.assertNotSuspendingTransaction();
        // Compiled fresh on each call because the placeholder count varies, so it is closed here
        // instead of going back to a holder. An error while closing is ignored, so it cannot
        // replace the result or an earlier exception.
        SupportSQLiteStatement stmt = db.compileStatement(sql.toString());
        bindAll(stmt, spaceIds.toArray());
        db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }
}
