/*
 * Maps one CloudIOFile entity onto a prepared INSERT OR REPLACE statement over 28 columns of the
 * CloudIOFile table. Room's EntityInsertionAdapter compiles the SQL from createQuery and calls
 * bind for each entity it inserts, so the bind indices and the column list must stay in step.
 * Nullable string fields are written as SQL NULL and numeric fields are bound as longs. The row id
 * goes through nullif, so an id of 0 is never stored as 0.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class InsertFile extends EntityInsertionAdapter {
    public InsertFile(RoomDatabase database) {
        super(database);
    }

    // Binds the fields in the column order of the insert statement (1-based indices).
    @Override
    public final void bind(SupportSQLiteStatement statement, Object inputInfo) {
        // The adapter is declared without a type argument, so bind receives Object; a value that
        // is not a CloudIOFile fails here with a ClassCastException.
        CloudIOFile instance = (CloudIOFile)inputInfo;
        // Each string field is checked for null first and written with bindNull, so it is stored
        // as SQL NULL and not passed to bindString.
        if (instance.getRecordId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString( 1, instance.getRecordId());
        }
        if (instance.getModule() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString( 2, instance.getModule());
        }
        if (instance.getZone() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString( 3, instance.getZone());
        }
        // Type is bound straight with bindLong, as are the other numeric fields, with no null
        // check.
        statement.bindLong(4, instance.getType());
        if (instance.getFileUri() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString( 5, instance.getFileUri());
        }
        if (instance.getMd5() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString( 6, instance.getMd5());
        }
        if (instance.getCloudId() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString( 7, instance.getCloudId());
        }
        if (instance.getFilePath() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString( 8, instance.getFilePath());
        }
        if (instance.getShareInfo() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString( 9, instance.getShareInfo());
        }
        if (instance.getCacheUri() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString( 10, instance.getCacheUri());
        }
        if (instance.getCloudThumbInfo() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString( 11, instance.getCloudThumbInfo());
        }
        statement.bindLong(12, instance.getPriority());
        if (instance.getExtra() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString( 13, instance.getExtra());
        }
        if (instance.getServerExtra() == null) {
            statement.bindNull(14);
        } else {
            statement.bindString( 14, instance.getServerExtra());
        }
        if (instance.getCheckPayload() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString( 15, instance.getCheckPayload());
        }
        statement.bindLong(16, instance.getLimitType());
        // Slot 17 is wrapped as nullif(?, 0) in the SQL: an id of 5 is stored as 5, while an id of
        // 0 becomes NULL, so an entity without an assigned id is not written with id 0.
        statement.bindLong(17, instance.getId());
        statement.bindLong(18, instance.getFileSize());
        statement.bindLong(19, instance.getStatus());
        if (instance.getSliceRuleId() == null) {
            statement.bindNull(20);
        } else {
            statement.bindString( 20, instance.getSliceRuleId());
        }
        if (instance.getSpaceId() == null) {
            statement.bindNull(21);
        } else {
            statement.bindString( 21, instance.getSpaceId());
        }
        if (instance.getIoUrl() == null) {
            statement.bindNull(22);
        } else {
            statement.bindString( 22, instance.getIoUrl());
        }
        if (instance.getCompleteUrl() == null) {
            statement.bindNull(23);
        } else {
            statement.bindString( 23, instance.getCompleteUrl());
        }
        // Error codes are written even when zero; no field is skipped, so every insert writes all
        // 28 columns.
        statement.bindLong(24, instance.getErrorCode());
        statement.bindLong(25, instance.getSubErrorCode());
        if (instance.getErrorMsg() == null) {
            statement.bindNull( 26);
        } else {
            statement.bindString( 26, instance.getErrorMsg());
        }
        statement.bindLong(27, instance.getUpdateTime());
        statement.bindLong(28, instance.getIgnoreSpaceLogic());
    }

    /**
     * Under INSERT OR REPLACE, a new row that clashes with an existing row on a unique or primary
     * key makes SQLite delete the old row first, so a re-insert overwrites every column, including
     * ones set by the update statements. A new column needs an entry in this list, a placeholder
     * and a bind at the matching index.
     */
    @Override
    public final String createQuery() {
        return  "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    }
}
