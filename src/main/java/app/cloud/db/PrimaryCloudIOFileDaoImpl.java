/*
 * Holds the SQL for a Room data access object over the cloudIOFile table: one insert adapter and a
 * set of shared update and delete statements, each built with the RoomDatabase it runs against.
 * Room compiles each statement once from createQuery and reuses it through acquire and release on
 * SharedSQLiteStatement. Values bind to the placeholders in the order they appear, SET values
 * first and WHERE keys after. A row is found either by URI keys (module, zone, type, file_uri,
 * md5, share_info) or by path keys (module, zone, type, file_path, md5, cloud_id, thumb_info,
 * share_info), or more broadly by module, by module and zone, or not at all.
 */
package app.cloud.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Prepared statements for the cloudIOFile table.
 */
public class PrimaryCloudIOFileDaoImpl {

    /**
     * Sets io_url at index 1 and complete_url at 2 on the row matched by the URI keys at 3 to 8.
     * The keys are compared with =, so a NULL bound for any of them matches no row and nothing
     * changes.
     */
    public static final class UpdateUrlsByUriStatement extends SharedSQLiteStatement {
        public UpdateUrlsByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Stores the cloud-side identity in one write: space_id 1, cloud_id 2, check_payload 3, io_url
     * 4, complete_url 5, then the six URI keys at 6 to 11. It combines what
     * UpdateSpaceIdStatement, UpdateCloudIdStatement and UpdateUrlsByUriStatement set separately.
     */
    public static final class UpdateCloudInfoByUriStatement extends SharedSQLiteStatement {
        public UpdateCloudInfoByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Path-keyed form of UpdateSliceRuleByUriStatement. slice_rule_id binds at 1 and the eight
     * path keys at 2 to 9; because cloud_id and thumb_info are part of the key, a row whose
     * cloud_id has since changed is no longer matched with the old value.
     */
    public static final class UpdateSliceRuleByPathStatement extends SharedSQLiteStatement {
        public UpdateSliceRuleByPathStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Sets only cache_uri, with the eight path keys at 2 to 9. The row is matched by file_path,
     * never by file_uri.
     */
    public static final class UpdateCacheUriStatement extends SharedSQLiteStatement {
        public UpdateCacheUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Sets io_url at 1 and file_size at 2 on the path-matched row, keys at 3 to 10, so the URL and
     * the size change together in one statement.
     */
    public static final class UpdateUrlAndFileSizeStatement extends SharedSQLiteStatement {
        public UpdateUrlAndFileSizeStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Binds the six URI keys at 1 to 6. cloud_id and thumb_info are not checked, so every row
     * sharing those six values is deleted.
     */
    public static final class DeleteByUriStatement extends SharedSQLiteStatement {
        public DeleteByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE from cloudIOFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Binds all eight path keys at 1 to 8. Rows that differ only in thumb_info or cloud_id
     * survive, so each such key set needs its own delete.
     */
    public static final class DeleteByPathStatement extends SharedSQLiteStatement {
        public DeleteByPathStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE from cloudIOFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Widest filtered delete: the single module parameter removes every row of that module across
     * all zones, types and statuses.
     */
    public static final class DeleteByModuleStatement extends SharedSQLiteStatement {
        public DeleteByModuleStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE from cloudIOFile WHERE module=?";
        }
    }

    /**
     * Binds module at 1 and zone at 2, and removes every row in that module and zone whatever its
     * type, file or status.
     */
    public static final class DeleteByZoneStatement extends SharedSQLiteStatement {
        public DeleteByZoneStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE from cloudIOFile WHERE module=? and zone=?";
        }
    }

    /**
     * Takes no parameters and removes every row of every module.
     */
    public static final class DeleteAllStatement extends SharedSQLiteStatement {
        public DeleteAllStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE from cloudIOFile";
        }
    }

    /**
     * Binds a CloudIOFile to the 28 placeholders of the INSERT, in the column order listed there.
     * Each String getter that returns null is bound with bindNull rather than bindString. Because
     * the statement is INSERT OR REPLACE, a clash on a unique key makes SQLite delete the old row
     * and insert this one, so every column is rewritten from the object, including those bound as
     * NULL.
     */
    public static final class InsertOrReplaceAdapter extends EntityInsertionAdapter<CloudIOFile> {
        @Override
        public final void bind(SupportSQLiteStatement statement, CloudIOFile file) {
            if (file.getRecordId() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, file.getRecordId());
            }
            if (file.getModule() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, file.getModule());
            }
            if (file.getZone() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, file.getZone());
            }
            // type here, and later priority, limit_type, _id, file_size, status, the two error
            // codes, update_time and ignore_space_logic, are bound with bindLong and no null
            // check, so these columns always get a number from this adapter.
            statement.bindLong(4, file.getType());
            if (file.getFileUri() == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, file.getFileUri());
            }
            if (file.getMd5() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, file.getMd5());
            }
            if (file.getCloudId() == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, file.getCloudId());
            }
            if (file.getFilePath() == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, file.getFilePath());
            }
            if (file.getShareInfo() == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, file.getShareInfo());
            }
            if (file.getCacheUri() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, file.getCacheUri());
            }
            if (file.getCloudThumbInfo() == null) {
                statement.bindNull(11);
            } else {
                statement.bindString(11, file.getCloudThumbInfo());
            }
            statement.bindLong(12, file.getPriority());
            if (file.getExtra() == null) {
                statement.bindNull(13);
            } else {
                statement.bindString(13, file.getExtra());
            }
            if (file.getServerExtra() == null) {
                statement.bindNull(14);
            } else {
                statement.bindString(14, file.getServerExtra());
            }
            if (file.getCheckPayload() == null) {
                statement.bindNull(15);
            } else {
                statement.bindString(15, file.getCheckPayload());
            }
            statement.bindLong(16, file.getLimitType());
            // Index 17 is the _id column. A non-zero id makes the REPLACE land on the existing row
            // with that id; for example, id 42 overwrites row 42.
            statement.bindLong(17, file.getId());
            statement.bindLong(18, file.getFileSize());
            statement.bindLong(19, file.getStatus());
            if (file.getSliceRuleId() == null) {
                statement.bindNull(20);
            } else {
                statement.bindString(20, file.getSliceRuleId());
            }
            if (file.getSpaceId() == null) {
                statement.bindNull(21);
            } else {
                statement.bindString(21, file.getSpaceId());
            }
            if (file.getIoUrl() == null) {
                statement.bindNull(22);
            } else {
                statement.bindString(22, file.getIoUrl());
            }
            if (file.getCompleteUrl() == null) {
                statement.bindNull(23);
            } else {
                statement.bindString(23, file.getCompleteUrl());
            }
            statement.bindLong(24, file.getErrorCode());
            statement.bindLong(25, file.getSubErrorCode());
            if (file.getErrorMsg() == null) {
                statement.bindNull(26);
            } else {
                statement.bindString(26, file.getErrorMsg());
            }
            statement.bindLong(27, file.getUpdateTime());
            statement.bindLong(28, file.getIgnoreSpaceLogic());
        }

        public InsertOrReplaceAdapter(RoomDatabase database) {
            super(database);
        }

        // An _id of 0 is stored as NULL so that a new row id is generated.
        @Override
        public final String createQuery() {
            // SQLite treats table names case-insensitively, so `CloudIOFile` here names the same
            // table as cloudIOFile in the other statements.
            return "INSERT OR REPLACE INTO `CloudIOFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`,`ignore_space_logic`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Records a state change on the URI-matched row: status 1, error_code 2, sub_error_code 3,
     * error_msg 4, update_time 5, then the six URI keys at 6 to 11.
     */
    public static final class UpdateStateByUriStatement extends SharedSQLiteStatement {
        public UpdateStateByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Adds six SET columns to UpdateStateByUriStatement, giving 17 placeholders in all: status 1
     * through update_time 5, priority 6, extra 7, record_id 8, space_id 9, limit_type 10,
     * ignore_space_logic 11, then the URI keys at 12 to 17.
     */
    public static final class UpdateStateAndExtraByUriStatement extends SharedSQLiteStatement {
        public UpdateStateAndExtraByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, space_id=?, limit_type=?, ignore_space_logic=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Path-keyed counterpart of UpdateStateByUriStatement: the same five state values at 1 to 5,
     * then the eight path keys at 6 to 13.
     */
    public static final class UpdateStateByPathStatement extends SharedSQLiteStatement {
        public UpdateStateByPathStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Path-keyed counterpart of UpdateStateAndExtraByUriStatement, but without space_id and
     * ignore_space_logic. It has nine SET values (status 1 to limit_type 9) and the path keys at
     * 10 to 17, also 17 placeholders, yet from index 9 on they do not line up with the URI
     * version.
     */
    public static final class UpdateStateAndExtraByPathStatement extends SharedSQLiteStatement {
        public UpdateStateAndExtraByPathStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?, limit_type=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        }
    }

    /**
     * Sets only space_id at 1, with the six URI keys at 2 to 7.
     */
    public static final class UpdateSpaceIdStatement extends SharedSQLiteStatement {
        public UpdateSpaceIdStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Sets only file_size at 1 on the URI-matched row, with the keys at 2 to 7.
     */
    public static final class UpdateFileSizeStatement extends SharedSQLiteStatement {
        public UpdateFileSizeStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Sets cloud_id at 1 and check_payload at 2 together, with the URI keys at 3 to 8. cloud_id is
     * a key for the path-matched statements, so after this runs they must bind the new value to
     * reach the row.
     */
    public static final class UpdateCloudIdStatement extends SharedSQLiteStatement {
        public UpdateCloudIdStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }

    /**
     * Sets slice_rule_id at 1 on the URI-matched row, with the keys at 2 to 7.
     */
    public static final class UpdateSliceRuleByUriStatement extends SharedSQLiteStatement {
        public UpdateSliceRuleByUriStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE cloudIOFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        }
    }
}
