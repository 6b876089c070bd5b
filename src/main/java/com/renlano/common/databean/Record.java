/*
 * Holds one media file's metadata and sync bookkeeping, filled from either a MediaStore cursor or
 * the app's own record table cursor, and written back to that table as ContentValues. A record
 * read from MediaStore is usually merged into a database record through
 * constructDBRecordFromMediaRecord, which takes the real size and MD5 from the file, before
 * convertToContentValues persists it. The sync fields (global id, file id, dirty, deleted, private
 * status, failure counters) drive getRawRecordLocalState and canStartSync. Other methods touch the
 * file system: MD5 computation, existence and size checks, renaming through MediaDBUtils, and
 * managing a separate amplitude file. Checks for Android Q or later choose between relative path
 * plus display name and the absolute path in mData.
 */
package com.renlano.common.databean;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.MD5Utils;
import com.renlano.base.utils.SyncTimeUtils;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.utils.AmpFileUtil;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Fields are plain mutable state with no synchronization, and several methods (checkMd5, rename,
 * the amplitude file methods) update them as side effects, so one instance should not be shared
 * across threads while those run.
 */
public class Record {
    /**
     * Values for the constructor's recordType argument, choosing which column mapping to read;
     * they are separate from mRecordType, which is loaded from the record_type column.
     */
    public static final int TYPE_FROM_RECORD = 2;
    public static final int TYPE_FROM_MEDIA = 1;
    public String mUuid;
    public String mData;
    public String mMD5;
    public String mMimeType;
    public String mGlobalId;
    private static final String TAG = "Record";
    /**
     * Cap on how many bytes of the amplitude blob toString prints, through
     * getLogStringForByteArray.
     */
    private static final int LOG_MAX_VISIBLE_LEN = 20;
    private String mDisplayName;
    private long mId;
    public long mFileSize;
    private long mDuration;
    public long mDateCreated;
    private long mDateModied;
    private byte[] mMarkData;
    private byte[] mAmpData;
    private String mBuckedDisplayName;
    private int mRecordType;
    /**
     * Kept as an int as stored in the dirty column; isDirty treats any value above zero as dirty.
     */
    private int mDirty;
    /**
     * Stored in the table as 1 or 0; the cursor constructor treats only the value 1 as deleted.
     */
    private boolean mDeleted;
    private int mSyncType;
    private String mFileId;
    private int mSyncUploadStatus;
    private int mSyncDownloadStatus;
    private int mErrorCode;
    private long mSyncDate;
    /**
     * Held as a long but read from the cursor with getInt and cast back to int for SyncTimeUtils
     * in canStartSync.
     */
    private long mFailedCount;
    private long mLastFailedTime;
    private String mRelativePath;
    private String mAmpFilePath;
    private int mSyncPrivateStatus;
    private int mSyncMigrateStatus;
    private int mIsMarkListShowing;
    /**
     * Not read from any cursor and not written by convertToContentValues; it exists only through
     * its getter and setter.
     */
    private List<MarkDataBean> markDataBeanList;
    private int mEditStatus;
    /**
     * Written to the table only when mGlobalId is non-null, see convertToContentValues.
     */
    private long sysVersion;
    private String checkPayload;
    private int mLevel;
    private String mOwnerPackageName;
    private String tempId;

    public Record() {
    }

    /**
     * Reads only the columns the cursor actually has: getColumnIndex returns -1 for a missing
     * column and that field keeps its default, so a partial projection gives a partially filled
     * record. The cursor must already be positioned on a row; the constructor never moves it.
     */
    public Record(Cursor cur, int recordType) {
        // A null cursor, like any recordType other than the two constants, leaves every field at
        // its Java default.
        if (cur == null) {
            return;
        }

        // MediaStore mapping: only file-level columns are read here, so sync fields, MD5, uuid and
        // blobs stay unset for media records.
        if (recordType == TYPE_FROM_MEDIA) {
            int columnId = cur.getColumnIndex(MediaStore.MediaColumns._ID);
            if (columnId >= 0) {
                mId = cur.getLong(columnId);
            }

            int columData = cur.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (columData >= 0) {
                setData(cur.getString(columData));
            }

            int columSize = cur.getColumnIndex(MediaStore.MediaColumns.SIZE);
            if (columSize >= 0) {
                setFileSize(cur.getLong(columSize));
            }

            int columDisName = cur.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            if (columDisName >= 0) {
                setDisplayName(cur.getString(columDisName));
            }

            int columMime = cur.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            if (columMime >= 0) {
                setMimeType(cur.getString(columMime));
            }

            int columAddTime = cur.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            if (columAddTime >= 0) {
                setDateCreated(cur.getLong(columAddTime));
            }

            int columModTime = cur.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
            if (columModTime >= 0) {
                setDateModied(cur.getLong(columModTime));
            }

            // Duration and bucket name are looked up by literal column name, so they are simply
            // skipped when the media table in use lacks them.
            int columDuration = cur.getColumnIndex("duration");
            if (columDuration >= 0) {
                setDuration(cur.getLong(columDuration));
            }

            int columBucketDisplayName = cur.getColumnIndex("bucket_display_name");
            if (columBucketDisplayName >= 0) {
                setBuckedDisplayName(cur.getString(columBucketDisplayName));
            }

            // RELATIVE_PATH exists only from Android Q; reading it is gated so older platforms
            // never ask for it.
            if (BaseUtil.isAndroidQOrLater()) {
                int columRelativePath = cur.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
                if (columRelativePath >= 0) {
                    setRelativePath(cur.getString(columRelativePath));
                }
            }

            // OWNER_PACKAGE_NAME exists only from Android R, hence the separate version gate.
            if (BaseUtil.isAndroidROrLater()) {
                int columnOwnerPackage = cur.getColumnIndex(MediaStore.MediaColumns.OWNER_PACKAGE_NAME);
                if (columnOwnerPackage >= 0) {
                    setOwnerPackageName(cur.getString(columnOwnerPackage));
                }
            }
        } else if (recordType == Record.TYPE_FROM_RECORD) {
            // Record table mapping: column names are the same literals convertToContentValues
            // writes, so the two must change together.
            int columnId = cur.getColumnIndex("_id");
            if (columnId >= 0) {
                mId = cur.getLong(columnId);
            }

            int columnUuId = cur.getColumnIndex("uuid");
            if (columnUuId >= 0) {
                setUuid(cur.getString(columnUuId));
            }

            int columnData = cur.getColumnIndex("_data");
            if (columnData >= 0) {
                setData(cur.getString(columnData));
            }

            int columnSize = cur.getColumnIndex("size");
            if (columnSize >= 0) {
                setFileSize(cur.getLong(columnSize));
            }

            int columnDisPlayName = cur.getColumnIndex("display_name");
            if (columnDisPlayName >= 0) {
                setDisplayName(cur.getString(columnDisPlayName));
            }

            int columnMimeType = cur.getColumnIndex("mime_type");
            if (columnMimeType >= 0) {
                setMimeType(cur.getString(columnMimeType));
            }

            int columnAddTime = cur.getColumnIndex("date_added");
            if (columnAddTime >= 0) {
                setDateCreated(cur.getLong(columnAddTime));
            }

            int columnModifiedTime = cur.getColumnIndex("date_modified");
            if (columnModifiedTime >= 0) {
                setDateModied(cur.getLong(columnModifiedTime));
            }

            int columnRecordType = cur.getColumnIndex("record_type");
            if (columnRecordType >= 0) {
                setRecordType(cur.getInt(columnRecordType));
            }

            // Mark and amplitude data are raw blobs; a NULL column yields a null array.
            int columnMarkData = cur.getColumnIndex("mark_data");
            if (columnMarkData >= 0) {
                setMarkData(cur.getBlob(columnMarkData));
            }

            int columnAmpData = cur.getColumnIndex("amplitude_data");
            if (columnAmpData >= 0) {
                setAmpData(cur.getBlob(columnAmpData));
            }

            int columnDuration = cur.getColumnIndex("duration");
            if (columnDuration >= 0) {
                setDuration(cur.getLong(columnDuration));
            }

            int colunmBuketDisplayName = cur.getColumnIndex("bucket_display_name");
            if (colunmBuketDisplayName >= 0) {
                setBuckedDisplayName(cur.getString(colunmBuketDisplayName));
            }

            int columnDirty = cur.getColumnIndex("dirty");
            if (columnDirty >= 0) {
                setDirty(cur.getInt(columnDirty));
            }

            // Any stored value other than 1 reads as not deleted.
            int columnDeleted = cur.getColumnIndex("deleted");
            if (columnDeleted >= 0) {
                setDeleted(cur.getInt(columnDeleted) == 1);
            }

            int columnMd5 = cur.getColumnIndex("md5");
            if (columnMd5 >= 0) {
                setMD5(cur.getString(columnMd5));
            }

            int columnFileId = cur.getColumnIndex("file_id");
            if (columnFileId >= 0) {
                setFileId(cur.getString(columnFileId));
            }

            int columnGlobalId = cur.getColumnIndex("global_id");
            if (columnGlobalId >= 0) {
                setGlobalId(cur.getString(columnGlobalId));
            }

            int columnSyncType = cur.getColumnIndex("sync_type");
            if (columnSyncType >= 0) {
                setSyncType(cur.getInt(columnSyncType));
            }

            int columnSyncUploadStatus = cur.getColumnIndex("sync_upload_status");
            if (columnSyncUploadStatus >= 0) {
                setSyncUploadStatus(cur.getInt(columnSyncUploadStatus));
            }

            int columnSyncDownloadStatus = cur.getColumnIndex("sync_download_status");
            if (columnSyncDownloadStatus >= 0) {
                setSyncDownlodStatus(cur.getInt(columnSyncDownloadStatus));
            }

            int columnErrorCode = cur.getColumnIndex("error_code");
            if (columnErrorCode >= 0) {
                setErrorCode(cur.getInt(columnErrorCode));
            }

            int columnLevel = cur.getColumnIndex("level");
            if (columnLevel >= 0) {
                setLevel(cur.getInt(columnLevel));
            }

            int columnSyncDate = cur.getColumnIndex("sync_date");
            if (columnSyncDate >= 0) {
                setSyncDate(cur.getLong(columnSyncDate));
            }

            int columnFailedCount = cur.getColumnIndex("failed_count");
            if (columnFailedCount >= 0) {
                setFailedCount(cur.getInt(columnFailedCount));
            }

            int columnLastFailedTime = cur.getColumnIndex("last_failed_time");
            if (columnLastFailedTime >= 0) {
                setLastFailedTime(cur.getLong(columnLastFailedTime));
            }

            // Goes through setRelativePath, so the cleaned form is what is stored, the same as for
            // MediaStore rows.
            int columnRelativePath = cur.getColumnIndex("relative_path");
            if (columnRelativePath >= 0) {
                setRelativePath(cur.getString(columnRelativePath));
            }

            int columnAmpFilePath = cur.getColumnIndex("amp_file_path");
            if (columnAmpFilePath >= 0) {
                setAmpFilePath(cur.getString(columnAmpFilePath));
            }

            int columnPrivateStatus = cur.getColumnIndex("private_status");
            if (columnPrivateStatus >= 0) {
                setSyncPrivateStatus(cur.getInt(columnPrivateStatus));
            }

            int columnMigrateStatus = cur.getColumnIndex("migrate_status");
            if (columnMigrateStatus >= 0) {
                setSyncMigrateStatus(cur.getInt(columnMigrateStatus));
            }

            int columnMarklistShowing = cur.getColumnIndex("is_marklist_showing");
            if (columnMarklistShowing >= 0) {
                setIsMarkListShowing(cur.getInt(columnMarklistShowing));
            }

            // Both indexes are looked up before either value is set; each column is still applied
            // independently.
            int columnSysVersion = cur.getColumnIndex("sys_version");
            int columnFileCheckPayload = cur.getColumnIndex("file_checkPayload");
            if (columnSysVersion >= 0) {
                setSysVersion(cur.getLong(columnSysVersion));
            }
            if (columnFileCheckPayload >= 0) {
                setCheckPayload(cur.getString(columnFileCheckPayload));
            }
        }
    }

    public int getSyncType() {
        return mSyncType;
    }

    public void setSyncType(int syncType) {
        mSyncType = syncType;
    }

    /**
     * Returns the upload status; the download status has its own getter.
     */
    public int getSyncStatus() {
        return mSyncUploadStatus;
    }

    public void setSyncUploadStatus(int syncStatus) {
        mSyncUploadStatus = syncStatus;
    }

    public int getSyncDownlodStatus() {
        return mSyncDownloadStatus;
    }

    public void setSyncDownlodStatus(int syncStatus) {
        mSyncDownloadStatus = syncStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public long getSyncDate() {
        return mSyncDate;
    }

    public void setSyncDate(long syncDate) {
        mSyncDate = syncDate;
    }

    public long getFailedCount() {
        return mFailedCount;
    }

    public void setFailedCount(long failedCount) {
        mFailedCount = failedCount;
    }

    public long getLastFailedTime() {
        return mLastFailedTime;
    }

    public void setLastFailedTime(long lastFailedTime) {
        mLastFailedTime = lastFailedTime;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getGlobalId() {
        return mGlobalId;
    }

    public void setGlobalId(String globalId) {
        mGlobalId = globalId;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int type) {
        mRecordType = type;
    }

    public long getDateModied() {
        return mDateModied;
    }

    /**
     * True for any positive dirty value, not only 1.
     */
    public boolean isDirty() {
        return mDirty > 0;
    }

    public int getDirty() {
        return mDirty;
    }

    public void setDirty(int mDirty) {
        this.mDirty = mDirty;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean mDeleted) {
        this.mDeleted = mDeleted;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String mD5) {
        mMD5 = mD5;
    }

    public void setDateModied(long mDateModied) {
        this.mDateModied = mDateModied;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getData() {
        return mData;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public long getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(long mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mMimeType) {
        this.mMimeType = mMimeType;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public String getBuckedDisplayName() {
        return mBuckedDisplayName;
    }

    public void setBuckedDisplayName(String mBuckedDisplayName) {
        this.mBuckedDisplayName = mBuckedDisplayName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public byte[] getMarkData() {
        return mMarkData;
    }

    public void setMarkData(byte[] mMarkData) {
        this.mMarkData = mMarkData;
    }

    public byte[] getAmpData() {
        return mAmpData;
    }

    public void setAmpData(byte[] mAmpData) {
        this.mAmpData = mAmpData;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    /**
     * The value is passed through RecordModeUtil.cleanRelativePath, so getRelativePath may not
     * return exactly what was passed in; the cursor constructor and
     * constructDBRecordFromMediaRecord both store paths through this setter.
     */
    public void setRelativePath(String relativePath) {
        mRelativePath = RecordModeUtil.cleanRelativePath(relativePath);
    }

    public String getOwnerPackageName() {
        return mOwnerPackageName;
    }

    public void setOwnerPackageName(String ownerPackage) {
        this.mOwnerPackageName = ownerPackage;
    }

    public String getAmpFilePath() {
        return mAmpFilePath;
    }

    public void setAmpFilePath(String mAmpFileName) {
        this.mAmpFilePath = mAmpFileName;
    }

    public int getEditStatus() {
        return mEditStatus;
    }

    public void setEditStatus(int editStatus) {
        this.mEditStatus = editStatus;
    }

    public void setIsMarkListShowing(int mIsMarkListShowing) {
        this.mIsMarkListShowing = mIsMarkListShowing;
    }

    public int getIsMarkListShowing() {
        return mIsMarkListShowing;
    }

    public int getSyncPrivateStatus() {
        return mSyncPrivateStatus;
    }

    public void setSyncPrivateStatus(int privateStatus) {
        mSyncPrivateStatus = privateStatus;
    }

    public int getSyncMigrateStatus() {
        return mSyncMigrateStatus;
    }

    public void setSyncMigrateStatus(int migrateStatus) {
        mSyncMigrateStatus = migrateStatus;
    }

    public List<MarkDataBean> getMarkDataBeanList() {
        return markDataBeanList;
    }

    public void setMarkDataBeanList(List<MarkDataBean> markDataBeanList) {
        this.markDataBeanList = markDataBeanList;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    /**
     * Builds the row for the record table with the same column names the cursor constructor reads;
     * the id, temp id, edit status, owner package and mark bean list are never included, so the
     * row id is left to the database.
     */
    public ContentValues convertToContentValues() {
        ContentValues values = new ContentValues();

        // Null strings are omitted rather than put as NULL: an update keeps the existing column
        // value and an insert gets the column default.
        if (null != mUuid) {
            values.put("uuid", mUuid);
        }

        if (null != mData) {
            values.put("_data", mData);
        }

        // Numeric fields are always written, so a default zero overwrites any stored value on
        // update.
        values.put("size", mFileSize);

        if (null != mDisplayName) {
            values.put("display_name", mDisplayName);
        }

        if (null != mMimeType) {
            values.put("mime_type", mMimeType);
        }

        values.put("date_added", mDateCreated);

        values.put("date_modified", mDateModied);

        values.put("record_type", mRecordType);

        // Unlike the string fields, the blobs are put even when null, which writes NULL and clears
        // any stored blob on update.
        values.put("mark_data", mMarkData);

        values.put("amplitude_data", mAmpData);

        values.put("duration", mDuration);

        if (null != mBuckedDisplayName) {
            values.put("bucket_display_name", mBuckedDisplayName);
        }
        values.put("dirty", mDirty);

        values.put("deleted", mDeleted ? 1 : 0);

        if (null != mMD5) {
            values.put("md5", mMD5);
        }

        if (null != mFileId) {
            values.put("file_id", mFileId);
        }
        // sys_version travels with the global id: with no global id neither column is written, so
        // an existing sys_version is left untouched.
        if (null != mGlobalId) {
            values.put("global_id", mGlobalId);
            values.put("sys_version", sysVersion);
        }
        if (null != checkPayload) {
            values.put("file_checkPayload", checkPayload);
        }

        // Sync state columns are always written together, so a record built only from MediaStore
        // resets them to zero if used for an update.
        values.put("sync_type", mSyncType);
        values.put("sync_upload_status", mSyncUploadStatus);
        values.put("sync_download_status", mSyncDownloadStatus);
        values.put("error_code", mErrorCode);
        values.put("level", mLevel);

        values.put("sync_date", mSyncDate);
        values.put("failed_count", mFailedCount);
        values.put("last_failed_time", mLastFailedTime);

        if (null != mRelativePath) {
            values.put("relative_path", mRelativePath);
        }

        if (null != mAmpFilePath) {
            values.put("amp_file_path", mAmpFilePath);
        }

        values.put("private_status", mSyncPrivateStatus);
        values.put("migrate_status", mSyncMigrateStatus);
        values.put("is_marklist_showing", mIsMarkListShowing);

        return values;
    }

    /**
     * Full dump for logging; mark data is printed in full while amplitude data is cut to its first
     * LOG_MAX_VISIBLE_LEN bytes, since that blob can be large.
     */
    @Override
    public String toString() {
        return "Record{" +
                "mId=" + mId +
                ", mHashId='" + mUuid + '\'' +
                ", mRelativePath='" + mRelativePath + '\'' +
                ", mFileSize=" + mFileSize +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mMimeType='" + mMimeType + '\'' +
                ", mDateCreated=" + mDateCreated +
                ", mDateModied=" + mDateModied +
                ", mRecordType=" + mRecordType +
                ", mMarkData=" + Arrays.toString(mMarkData) +
                ", mAmpData=" + getLogStringForByteArray(mAmpData) +
                ", mDuration=" + mDuration +
                ", mBuckedDisplayName='" + mBuckedDisplayName + '\'' +
                ", mDirty=" + mDirty +
                ", mDeleted=" + mDeleted +
                ", mMD5='" + mMD5 + '\'' +
                ", mFileId='" + mFileId + '\'' +
                ", mGlobalId='" + mGlobalId + '\'' +
                ", mSyncType=" + mSyncType +
                ", mSyncUploadStatus=" + mSyncUploadStatus +
                ", mSyncDownloadStatus=" + mSyncDownloadStatus +
                ", mErrorCode=" + mErrorCode +
                ", mLevel=" + mLevel +
                ", mSyncDate=" + mSyncDate +
                ", mFailedCount=" + mFailedCount +
                ", mLastFailedTime=" + mLastFailedTime +
                ", mOwnerPackageName" + mOwnerPackageName +
                ", mSyncPrivateStatus=" + mSyncPrivateStatus +
                ", mIsMarkListShowing=" + mIsMarkListShowing +
                ", sysVersion=" + sysVersion +
                ", checkPayload=" + checkPayload +
                '}';
    }

    /**
     * Shorter log form with only the fields the MediaStore mapping of the constructor fills.
     */
    public String toMediaLogString() {
        return "MediaRecord{" +
                "mId=" + mId +
                ", mRelativePath='" + mRelativePath + '\'' +
                ", mFileSize=" + mFileSize +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mMimeType='" + mMimeType + '\'' +
                ", mDateCreated=" + mDateCreated +
                ", mDateModied=" + mDateModied +
                ", mDuration=" + mDuration +
                '}';
    }

    /**
     * Log form with the database fields but without either byte array.
     */
    public String toRecordDbString() {
        return "DbRecord{" +
                "mId=" + mId +
                ", mUuid='" + mUuid + '\'' +
                ", mRelativePath='" + mRelativePath + '\'' +
                ", mFileSize=" + mFileSize +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mMimeType='" + mMimeType + '\'' +
                ", mDateCreated=" + mDateCreated +
                ", mDateModied=" + mDateModied +
                ", mRecordType=" + mRecordType +
                ", mDuration=" + mDuration +
                ", mDirty=" + mDirty +
                ", mDeleted=" + mDeleted +
                ", mMD5='" + mMD5 + '\'' +
                ", mFileId='" + mFileId + '\'' +
                ", mGlobalId='" + mGlobalId + '\'' +
                ", mSyncType=" + mSyncType +
                ", mSyncUploadStatus=" + mSyncUploadStatus +
                ", mSyncDownloadStatus=" + mSyncDownloadStatus +
                ", mErrorCode=" + mErrorCode +
                ", mSyncDate=" + mSyncDate +
                ", mFailedCount=" + mFailedCount +
                ", mLastFailedTime=" + mLastFailedTime +
                ", mOwnerPackageName" + mOwnerPackageName +
                ", mSyncPrivateStatus=" + mSyncPrivateStatus +
                ", mIsMarkListShowing=" + mIsMarkListShowing +
                ", sysVersion=" + sysVersion +
                ", checkPayload=" + checkPayload +
                '}';
    }

    /**
     * Same as checkMd5(Uri) with no uri, so on Android Q or later the uri is resolved from
     * relative path and display name.
     */
    public boolean checkMd5() {
        return checkMd5(null);
    }

    /**
     * Computes the MD5 only when none is cached and stores it in mMD5, so later calls cost
     * nothing; the return value says whether an MD5 is available after the attempt, and any error
     * is logged and yields false rather than throwing.
     */
    public boolean checkMd5(Uri uri) {
        if (TextUtils.isEmpty(mMD5)) {
            long beginTime = System.currentTimeMillis();
            // On Q or later the file is read through a content uri, resolved from mRelativePath
            // and mDisplayName when not supplied; if it cannot be resolved no MD5 is computed.
            if (BaseUtil.isAndroidQOrLater()) {
                Context context = BaseApplication.getAppContext();
                if (uri == null) {
                    uri = FileUtils.getMediaUriByRelativePath(context, mRelativePath, mDisplayName);
                }
                if (uri != null) {
                    try {
                        mMD5 = MD5Utils.getMD5(uri);
                    } catch (Exception e) {
                        DebugUtil.e(TAG, "checkMd5, e=" + e);
                    }
                }
            } else {
                // Before Q the uri argument is ignored and the absolute path in mData is read; a
                // null mData makes the File constructor throw NullPointerException, which this
                // catch logs.
                try {
                    File file = new File(mData);
                    if (file.exists()) {
                        mMD5 = MD5Utils.getMD5(file);
                    }
                } catch (Exception e) {
                    DebugUtil.e(TAG, "checkMd5, e=" + e);
                }
            }
            long endTime = System.currentTimeMillis();
            DebugUtil.v(TAG, "checkMd5, cost time=" + (endTime - beginTime));
        }
        // Also true when mMD5 was already set, without checking it against the file.
        return !TextUtils.isEmpty(mMD5);
    }

    /**
     * Merges MediaStore fields into this database record and returns this for chaining; a null
     * argument leaves this record unchanged. The id, uuid and all sync fields of this record are
     * kept.
     */
    public Record constructDBRecordFromMediaRecord(Record mediaRecord) {
        if (mediaRecord == null) {
            return this;
        }
        setData(mediaRecord.getData());
        setFileSize(mediaRecord.getFileSize());
        // The media size is first copied as-is and kept when the file cannot be found; it is only
        // replaced by the real length below.
        long originalSize = mediaRecord.getFileSize();
        if (!TextUtils.isEmpty(mediaRecord.getData())) {
            File file = new File(mediaRecord.getData());
            // When the path does not exist, size stays as MediaStore reported it and this record's
            // MD5 is left unchanged.
            if (file.exists()) {
                long realSize = file.length();
                if (realSize != originalSize) {
                    DebugUtil.i(TAG, "constructDBRecordFromMediaRecord, realFileSize: " + realSize
                            + ", fileSize in mediaRecord: " + originalSize);
                }
                // The on-disk length wins over the MediaStore size, which may lag behind the file.
                setFileSize(realSize);
                String md5 = mediaRecord.getMD5();
                // The media record's MD5 is reused only if present and the sizes agree; example:
                // MediaStore says 1000 bytes but the file is 1200, so the size becomes 1200 and
                // the MD5 is recomputed from the file.
                if (TextUtils.isEmpty(md5)) {
                    md5 = MD5Utils.getMD5(file);
                } else if (realSize != originalSize) {
                    md5 = MD5Utils.getMD5(file);
                }
                setMD5(md5);
            }
        }
        setDisplayName(mediaRecord.getDisplayName());
        setMimeType(mediaRecord.getMimeType());
        setDateCreated(mediaRecord.getDateCreated());
        setDateModied(mediaRecord.getDateModied());
        setDuration(mediaRecord.getDuration());
        setBuckedDisplayName(mediaRecord.getBuckedDisplayName());
        // A null relative path from the media side does not erase the one this record already has.
        if (mediaRecord.getRelativePath() != null) {
            setRelativePath(mediaRecord.getRelativePath());
        }

        return this;
    }

    // 4: encrypted, 1: added, 2: modified, 3: deleted, 0: unchanged
    public int getRawRecordLocalState() {
        // Checks run in a fixed order and the first match wins; for example a dirty record with
        // private status 1, no global id and a file id would be "added" but returns 4 because the
        // encrypted check comes first. A record with neither a global id nor a file id returns 0
        // even when deleted.
        if (isLocalEncryptedRecord()) {
            return 4;
        }
        if (isLocalAddedRawRecord()) {
            return 1;
        }
        if (isLocalModifiedRecord()) {
            return 2;
        }
        if (isLocalDeletedRecord()) {
            return 3;
        }
        return 0;
    }

    /**
     * Added means uploaded as a file (has a file id) but not yet given a global id, and not
     * deleted.
     */
    private boolean isLocalAddedRawRecord() {
        return !mDeleted
                && TextUtils.isEmpty(mGlobalId)
                && !TextUtils.isEmpty(mFileId);
    }

    /**
     * Modified needs both ids, a positive dirty value and not deleted.
     */
    private boolean isLocalModifiedRecord() {
        return !TextUtils.isEmpty(mGlobalId)
                && !TextUtils.isEmpty(mFileId)
                && mDirty > 0
                && !mDeleted;
    }

    /**
     * Deleted counts only if the record has either id; both branches return the same flag.
     */
    private boolean isLocalDeletedRecord() {
        if (!TextUtils.isEmpty(mGlobalId)) {
            return mDeleted;
        }
        if (!TextUtils.isEmpty(mFileId)) {
            return mDeleted;
        }
        return false;
    }

    /**
     * Encrypted state ignores the ids and the deleted flag.
     */
    private boolean isLocalEncryptedRecord() {
        return mDirty > 0 && mSyncPrivateStatus == 1;
    }

    /**
     * False when this record has no global id, even if the other also has none; the other's null
     * id makes equals return false.
     */
    public boolean sameGlobalId(Record record) {
        return record != null && hasGlobalId() && mGlobalId.equals(record.mGlobalId);
    }

    public boolean sameAddedTime(Record record) {
        return record != null && mDateCreated == record.mDateCreated;
    }

    /**
     * May compute and store the MD5 on both records via checkMd5, which reads each file, so this
     * can be slow; false if either MD5 cannot be obtained.
     */
    public boolean sameMD5(Record record) {
        return record != null && checkMd5() && record.checkMd5() && mMD5.equals(record.mMD5);
    }

    /**
     * Compares mark data by content; two null arrays count as equal.
     */
    public boolean isSameBusinessContent(Record record) {
        return Arrays.equals(mMarkData, record.mMarkData);
    }

    public boolean sameFileSize(Record record) {
        return record != null && mFileSize == record.mFileSize;
    }

    public boolean sameSysVersion(Record record) {
        return record != null && sysVersion == record.sysVersion;
    }

    public boolean hasFileId() {
        return !TextUtils.isEmpty(mFileId);
    }

    public boolean hasGlobalId() {
        return !TextUtils.isEmpty(mGlobalId);
    }

    /**
     * Renames through MediaDBUtils using the media row id in mId, so it only makes sense for a
     * record whose mId is a MediaStore id; returns true only when the update reports at least one
     * row changed.
     */
    public boolean rename() {
        String newName = FileUtils.getNewDisplayName(mRelativePath, mDisplayName);
        String title = MediaDBUtils.getTitleByName(newName);
        String suffix = FileUtils.getSuffix(newName);
        // The row uri is MediaDBUtils.BASE_URI with mId appended.
        Uri uri = ContentUris.withAppendedId(MediaDBUtils.BASE_URI, mId);
        // Stays -1 when the rename throws, so a failure of any kind leaves the fields unchanged
        // and returns false.
        int result = -1;
        try {
            result = MediaDBUtils.rename(uri, title, suffix, mMimeType);
        } catch (Throwable e) {
            DebugUtil.e(TAG, "rename", e);
        }
        // Local fields change only after the media update succeeds, keeping them in step with the
        // stored row.
        if (result > 0) {
            mDisplayName = newName;
            String separator = File.separator;
            // Replaces the last path segment; example: "/sdcard/Music/old.mp3" with new name
            // "new.mp3" becomes "/sdcard/Music/new.mp3". A separator only at index 0 or none at
            // all leaves mData as it was.
            int index = mData == null ? -1 : mData.lastIndexOf(separator);
            if (index > 0) {
                mData = mData.substring(0, index) + separator + newName;
            }
        }
        DebugUtil.i(TAG, mDisplayName + " rename to " + newName + " , result = " + result + " , id = " + mId + " , mimeType = " + mMimeType);
        return result > 0;
    }

    /**
     * On Q or later existence is checked by relative path and display name through FileUtils;
     * before Q by the absolute path, with an empty path counting as absent.
     */
    public boolean fileExist() {
        if (BaseUtil.isAndroidQOrLater()) {
            return FileUtils.isFileExist(mRelativePath, mDisplayName);
        } else {
            if (!TextUtils.isEmpty(mData)) {
                File file = new File(mData);
                return file.exists();
            } else {
                return false;
            }
        }
    }

    /**
     * True only when the file exists and its length equals mFileSize exactly.
     */
    public boolean fileExistAndCheckSize() {
        if (BaseUtil.isAndroidQOrLater()) {
            long sizeFromFile = FileUtils.getRealFileSize(mRelativePath, mDisplayName);
            // A size of -1 from FileUtils is taken to mean the file is absent.
            if (sizeFromFile == -1) {
                return false;
            }
            DebugUtil.i(TAG, " mFileSize: " + mFileSize + ", size from file : " + sizeFromFile);
            return sizeFromFile == mFileSize;
        } else {
            if (!TextUtils.isEmpty(mData)) {
                File file = new File(mData);
                DebugUtil.i(TAG, "file name is : " + mDisplayName + ", mFileSize: " + mFileSize + ", size from file : " + file.length());
                return file.exists() && file.length() == mFileSize;
            } else {
                return false;
            }
        }
    }
    /**
     * Empty mData before Q counts as not existing, so this is the exact negation of fileExist on
     * both branches.
     */
    public boolean fileNotExist() {
        if (BaseUtil.isAndroidQOrLater()) {
            return !FileUtils.isFileExist(mRelativePath, mDisplayName);
        } else {
            if (!TextUtils.isEmpty(mData)) {
                File file = new File(mData);
                return !file.exists();
            } else {
                return true;
            }
        }
    }

    /**
     * Strips the display name's length off the end of mData; example: "/sdcard/Music/a.mp3" with
     * name "a.mp3" gives "/sdcard/Music/", with a trailing separator.
     */
    public String getDirectoryPath() {
        if (TextUtils.isEmpty(mData) || TextUtils.isEmpty(mDisplayName)) {
            return "";
        }
        try {
            // Does not check that mData ends with the display name; a name longer than the path
            // throws and the catch returns "".
            return mData.substring(0, mData.length() - mDisplayName.length());
        } catch (Exception e) {
            DebugUtil.e(TAG, "getDirectoryPath e = " + e);
            return "";
        }
    }

    /**
     * Gates retry of a failed sync: up to five failures the wait time from SyncTimeUtils, based on
     * failure count and last failure time, must have passed; six or more failures block it.
     */
    public boolean canStartSync() {
        // Strictly greater, so a count of exactly 5 still reaches the time check.
        if (mFailedCount > 5) {
            DebugUtil.d(TAG, "canStartSync, failed too many times, count=" + mFailedCount);
            return false;
        }
        // The count is narrowed to int for SyncTimeUtils; it is at most 5 at this point.
        long startSyncTime = SyncTimeUtils.getTime((int) mFailedCount, mLastFailedTime);
        Calendar failedCalendar = Calendar.getInstance();
        failedCalendar.setTimeInMillis(mLastFailedTime);
        // The formatting below exists only for the log line and has no effect on the result.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        String beginTime = formatter.format(failedCalendar.getTime());
        Calendar startSyncCalendar = Calendar.getInstance();
        startSyncCalendar.setTimeInMillis(startSyncTime);
        String syncTime = formatter.format(startSyncCalendar.getTime());
        LocalDateTime currentTime = LocalDateTime.now();
        String nowTime = currentTime.format(DateTimeFormatter.ofPattern("yyyy:MM:dd:HH:mm:ss"));
        DebugUtil.i(TAG, "canStartSync,: displayname: " + mDisplayName + "  mFailedCount: " + mFailedCount + ", mLastFailedTime: " + beginTime + ", startSyncTime: " + syncTime + ", now: " + nowTime);
        // Compares epoch milliseconds, so a start time equal to now is allowed.
        return startSyncTime <= System.currentTimeMillis();
    }

    /**
     * Joins relative path and display name with exactly one separator; example: "Music/Recordings"
     * and "a.mp3" give "Music/Recordings/a.mp3", and "Music/Recordings/" gives the same string.
     */
    public String getConcatRelativePath() {
        String relativePath = null;
        if (!TextUtils.isEmpty(mRelativePath)) {
            if (mRelativePath.endsWith(File.separator)) {
                relativePath = mRelativePath + mDisplayName;
            } else {
                relativePath = mRelativePath + File.separator + mDisplayName;
            }
        } else {
            // With no relative path the absolute path is used as is, which may be null.
            relativePath = mData;
        }

        return relativePath;

    }

    /**
     * Returns false only when a file exists at mAmpFilePath and deleting it fails; no path or no
     * file counts as success. The path field itself is not cleared.
     */
    public boolean deleteAmpFile() {
        boolean canDelete = true;
        if (!TextUtils.isEmpty(mAmpFilePath)) {
            File ampFile = new File(mAmpFilePath);
            if (ampFile.exists()) {
                canDelete = ampFile.delete();
                DebugUtil.i(TAG, "deleteAmpFile: mAmpFileName: " + FileUtils.getDisplayNameByPath(mAmpFilePath) + ", delsuc: " + canDelete);
            }
        }
        return canDelete;
    }

    public boolean deleteMarkTableData() {
        return false;
    }


    /**
     * True only for a non-empty path whose file exists on disk; the result is logged each call.
     */
    public boolean hasAmpFile() {
        boolean hasFile = false;
        if (!TextUtils.isEmpty(mAmpFilePath)) {
            File ampFile = new File(mAmpFilePath);
            if (ampFile.exists()) {
                hasFile = true;
            }
        }
        DebugUtil.i(TAG, "hasAmpFile: " + hasFile + ", mAmpFileName: " + FileUtils.getDisplayNameByPath(mAmpFilePath));
        return hasFile;
    }

    /**
     * Always saves a new amplitude file; if AmpFileUtil returns null the previous path is kept and
     * returned, which may be null.
     */
    public String updateAndSaveAmpFile(Context context, String ampFileName) {
        File ampFile = AmpFileUtil.saveAmpFile(context, ampFileName);
        if (null != ampFile) {
            setAmpFilePath(ampFile.getAbsolutePath());
        }
        DebugUtil.i(TAG, "updateAndSaveAmpFile: mAmpFileName: " + FileUtils.getDisplayNameByPath(mAmpFilePath));
        return mAmpFilePath;
    }

    /**
     * Saves only when hasAmpFile finds no existing file, so an existing amplitude file is never
     * overwritten; returns the current path either way.
     */
    public String checkAndSaveAmpFile(Context context, String ampFileName) {
        if (!hasAmpFile()) {
            File ampFile = AmpFileUtil.saveAmpFile(context, ampFileName);
            if (null != ampFile) {
                setAmpFilePath(ampFile.getAbsolutePath());
            }
        }
        DebugUtil.i(TAG, "checkAndSaveAmpFile: mAmpFileName: " + FileUtils.getDisplayNameByPath(mAmpFilePath));
        return mAmpFilePath;
    }
    /**
     * True when mData is empty or the file is missing; on Q or later fileNotExist uses relative
     * path and display name, so a non-empty mData is not itself checked there.
     */
    public boolean isInvalidOriginalPath() {
        try {
            // Empty mData short-circuits, so fileNotExist runs only for a non-empty path.
            if (!(TextUtils.isEmpty(mData) || fileNotExist())) {
                return false;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "isInvalidOriginalPath, e = " + e);
            return false;
        }
        return true;
    }
    /**
     * Returns "" for null, otherwise at most the first LOG_MAX_VISIBLE_LEN bytes in
     * Arrays.toString form, so long arrays do not flood the log.
     */
    private String getLogStringForByteArray(byte[] array) {
        String log = "";
        if (array != null) {
            // Example: a 50-byte array prints only bytes 0 to 19; an array of 20 or fewer prints
            // whole.
            if (array.length > LOG_MAX_VISIBLE_LEN) {
                byte[] tmpArray = new byte[LOG_MAX_VISIBLE_LEN];
                System.arraycopy(array, 0, tmpArray, 0, LOG_MAX_VISIBLE_LEN);
                log = Arrays.toString(tmpArray);
            } else {
                log = Arrays.toString(array);
            }
        }
        return log;
    }
}
