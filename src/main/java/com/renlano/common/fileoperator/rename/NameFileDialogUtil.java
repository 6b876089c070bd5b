/*
 * Runs the confirm action of a naming dialog: type 1 renames a recording and type 3 renames a
 * clip. Each returns -1 on success, a string resource id for the error, or
 * FAIL_WITH_SECURITY_EXCEPTION when the media-store rename changed no rows. On Android Q and later
 * the rename goes through MediaDBUtils.rename by content URI. A RecoverableSecurityException
 * either hands the work to a lazily created CheckOperatorWithPermission or starts the system's
 * user-action intent with the stored request code. Below Q the file is moved with File.renameTo
 * and the media row is then updated through the content resolver. The helper is shared state read
 * by getOperating and getRenameContent and dropped by release.
 */
package com.renlano.common.fileoperator.rename;

import util.LogUtil;
import util.StringBuilders;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;

import app.bridge.BrowseFileGateway;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.R;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.databean.Record;
import com.renlano.common.db.CloudSyncRecorderDbUtil;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.fileoperator.CheckOperatorWithPermission;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.utils.ConvertDbUtil;

import text.StringBuilderUtils;

import java.io.File;

public class NameFileDialogUtil {
    public static final int DIALOG_TYPE_CUT = 3;
    public static final int DIALOG_TYPE_MARK = 4;
    public static final int DIALOG_TYPE_RECORD = 2;
    public static final int DIALOG_TYPE_RENAME = 1;
    /**
     * Returned when rename reports false, which also covers a security exception passed to the
     * permission helper or to the user prompt.
     */
    public static final int FAIL_WITH_SECURITY_EXCEPTION = -2;
    private final String TAG = "NameFileDialogUtil";
    /**
     * Stays null until the first security exception that meets the conditions in rename, is reused
     * after that, and is cleared again by release.
     */
    private CheckOperatorWithPermission mOperatePermission = null;
    /**
     * Passed to startIntentSenderForResult so the activity can match the result of the permission
     * prompt.
     */
    private int requestCode;

    public NameFileDialogUtil(int requestCode) {
        this.requestCode = requestCode;
    }

    @SuppressLint({"NewApi"})
    private int clipPositive(Activity activity, Record record, String newName) {
        // Only the trimmed name is checked here; the untrimmed newName is what goes into the new
        // file name.
        if (newName.trim().length() == 0) {
            return R.string.error_none_filename;
        }
        if (newName.trim().startsWith(".")) {
            return R.string.notify_illegal_emoji_new;
        }
        String originalName = record.getDisplayName();
        // The suffix keeps the dot, e.g. "a.mp3" gives ".mp3"; a display name without a dot makes
        // lastIndexOf return -1, and substring then throws.
        String suffix = originalName.substring(originalName.lastIndexOf("."));
        String newFileName = StringBuilders.concat(newName, suffix);
        long id = record.getId();
        Uri uri = MediaDBUtils.genUri(id);
        if (BaseUtil.isAndroidQOrLater()) {
            String fileRelativePath = record.getRelativePath();
            boolean newFileAlreadyExist = FileUtils.isFileExist(fileRelativePath, newFileName);
            boolean oldFileExist = FileUtils.isFileExist(fileRelativePath, originalName);
            LogUtil.logAppended(StringBuilders.builderOf("clip rename relativePath: ", fileRelativePath, ", newName: ", newFileName, ", oldName: ").append(originalName).append(", newFileAlreadyExist: ").append(newFileAlreadyExist).append(", oldFileExist: "), oldFileExist, this.TAG);
            // A missing source file is reported before a name clash is checked.
            if (!oldFileExist) {
                return R.string.record_file_not_exist;
            }
            if (newFileAlreadyExist) {
                return R.string.error_title;
            }
            // isRename is false, so a security exception here never goes to the permission helper;
            // the user-action intent is started and false comes back.
            boolean renameSuc = rename(activity, uri, newName, suffix, record.getMimeType(), false);
            if (!renameSuc) {
                return FAIL_WITH_SECURITY_EXCEPTION;
            }
            DebugUtil.i(this.TAG, StringBuilderUtils.appendToString(new StringBuilder().append("clip renameSuc ").append(renameSuc).append(", rowId: ").append(id), ", originalName : ", originalName, ", newName ", newName));
        } else {
            // Below Q the record's absolute path is used, and the new file stays in the same
            // directory with the old suffix.
            String originPath = record.getData();
            File oldFile = new File(originPath);
            boolean oldFileExist = oldFile.exists();
            String newFullPathName = new File(oldFile.getParent(), StringBuilders.concat(newName, suffix)).getAbsolutePath();
            File newFile = new File(newFullPathName);
            boolean newFileNotExist = !newFile.exists();
            if (!oldFileExist) {
                return R.string.record_file_not_exist;
            }
            StringBuilder assist = new StringBuilder();
            assist.append("clip originPath: ");
            assist.append(originPath);
            assist.append(", rowId: ");
            assist.append(id);
            LogUtil.appendAll(assist, ", originalName : ", originalName, ", newName ", newName);
            DebugUtil.i(this.TAG, assist.append(", oldfile exist: ").append(oldFileExist).append(", newFileExist: ").append(newFileNotExist).toString());
            // Both sides are lower-cased and then compared ignoring case, so "/s/A.mp3" to
            // "/s/a.mp3" counts as unchanged.
            boolean isNameChanged = !originPath.toLowerCase().equalsIgnoreCase(newFullPathName.toLowerCase());
            boolean renameSuc;
            // renameTo is tried only when the target does not yet exist.
            if (newFileNotExist) {
                File renameFile = new File(originPath);
                File targetFile = new File(newFullPathName);
                renameSuc = renameFile.renameTo(targetFile);
            } else {
                renameSuc = false;
            }
            // A failed or skipped move is an error only when the paths differ; renaming to the
            // identical path falls through to the media update as if it had worked.
            if (!renameSuc && originPath.compareTo(newFullPathName) != 0) {
                return R.string.error_title;
            }
            // The media row is written after the file is moved. A failure here is only logged.
            try {
                MediaDBUtils.updateRealSizeAndDurationAndName(uri, newFullPathName, isNameChanged);
            } catch (Exception e) {
                DebugUtil.e(this.TAG, "clipPositive updateRealSizeAndDurationAndName error", e);
            }
        }
        return -1;
    }

    /**
     * Strips the last extension from the file name, e.g. "/s/b.mp3" gives "b"; 46 is the '.'
     * character code, so a name with no dot makes substring throw, which updateDB catches.
     */
    private String full2Core(String fullPath) {
        String displayName = new File(fullPath).getName();
        return displayName.substring(0, displayName.lastIndexOf(46));
    }

    @SuppressLint({"NewApi"})
    private int renamePositive(Activity activity, Record record, String newName) {
        boolean shouldRename;
        String originalName;
        if (newName.trim().length() == 0) {
            return R.string.error_none_filename;
        }
        if (newName.trim().startsWith(".")) {
            return R.string.notify_illegal_emoji_new;
        }
        // Unlike clipPositive, the old file is checked by its media URI, and the name currently in
        // the media store is preferred over the record's.
        if (BaseUtil.isAndroidQOrLater()) {
            String fileRelativePath = record.getRelativePath();
            String recordDisplayName = record.getDisplayName();
            String suffix = recordDisplayName.substring(recordDisplayName.lastIndexOf("."));
            long id = record.getId();
            Uri uri = MediaDBUtils.genUri(id);
            boolean newFileAlreadyExist = FileUtils.isFileExist(fileRelativePath, newName + suffix);
            boolean oldFileExist = FileUtils.isFileExist(uri);
            LogUtil.logAppended(StringBuilders.builderOf("rename relativePath: ", fileRelativePath, ", newName: ", newName, ", oldName: ").append(recordDisplayName).append(", newFileAlreadyExist: ").append(newFileAlreadyExist).append(", oldFileExist: "), oldFileExist, this.TAG);
            if (!oldFileExist) {
                return R.string.record_file_not_exist;
            }
            Record oldRecordInfo = MediaDBUtils.getRecordFromMediaByUriId(uri);
            if (oldRecordInfo != null) {
                originalName = oldRecordInfo.getDisplayName();
            } else {
                originalName = recordDisplayName;
            }
            // When the current name already equals newName plus the suffix, nothing is renamed and
            // -1 is still returned.
            if (!originalName.equals(newName + suffix)) {
                if (newFileAlreadyExist) {
                    return R.string.error_title;
                }
                // isRename is true: without all-file permission, a security exception passes the
                // rename to the permission helper.
                boolean renameSuc = rename(activity, uri, newName, suffix, record.getMimeType(), true);
                if (!renameSuc) {
                    DebugUtil.i(this.TAG, "renameSuc " + renameSuc + ", rename failed ");
                    return FAIL_WITH_SECURITY_EXCEPTION;
                }
                String newDisplayName = StringBuilders.concat(newName, suffix);
                // The converted record and the browse view are updated only when the cloud sync
                // table reports success.
                boolean updateDbSuc = CloudSyncRecorderDbUtil.updateDisplayName(originalName, newDisplayName, fileRelativePath, true);
                if (updateDbSuc) {
                    String updatePath = record.getData();
                    String separator = File.separator;
                    // The text after the last separator is replaced, e.g. "/s/Rec/a.mp3" with
                    // "b.mp3" gives "/s/Rec/b.mp3"; with no separator past index 0 the old path is
                    // kept.
                    int index = updatePath.lastIndexOf(separator);
                    if (index > 0) {
                        String updatePathPre = updatePath.substring(0, index);
                        updatePath = updatePathPre + separator + newDisplayName;
                    }
                    boolean isDataFound = false;
                    ConvertRecord convertRecord = ConvertDbUtil.selectByRecordId(record.getId());
                    // isDataFound is true when no converted record exists, so the media path is
                    // written only to an existing one.
                    if (convertRecord == null) {
                        isDataFound = true;
                    }
                    if (!isDataFound) {
                        convertRecord.setMediaPath(updatePath);
                        ConvertDbUtil.update(convertRecord);
                    }
                    BrowseFileGateway.onFileUpdateSuccess(id, updatePath);
                } else {
                    DebugUtil.i(this.TAG, " renameSuc ,but db not exist,insert db ");
                }
                StringBuilder assist = new StringBuilder();
                assist.append("renameSuc ");
                assist.append(renameSuc);
                assist.append(", rowId: ");
                assist.append(id);
                LogUtil.appendAll(assist, ", originalName : ", originalName, ", newName ", newName);
                DebugUtil.i(this.TAG, assist.append(", updateDbSuc: ").append(updateDbSuc).toString());
                return -1;
            }
            return -1;
        }
        // Below Q, unlike clipPositive, any failed or skipped move is an error, including a rename
        // to an unchanged name, because the target then already exists.
        String originPath = record.getData();
        String newFullPathName = core2Full(newName, originPath);
        File newFile = new File(newFullPathName);
        boolean newFileNotExist = !newFile.exists();
        File oldFile = new File(originPath);
        if (!oldFile.exists()) {
            return R.string.record_file_not_exist;
        }
        if (newFileNotExist) {
            File renameFile = new File(originPath);
            File file = new File(newFullPathName);
            shouldRename = renameFile.renameTo(file);
        } else {
            shouldRename = false;
        }
        if (!shouldRename) {
            return R.string.error_title;
        }
        // The media row is updated only after the file has moved on disk.
        updateDB(originPath, newFullPathName);
        return -1;
    }

    /**
     * Finds the media row whose _data matches the old path ignoring case, writes the new path,
     * title and display name to it, and when a row changes also renames the cloud sync entry by
     * path. Every exception is logged and swallowed, so a failure leaves the file moved but the
     * row unchanged.
     */
    private void updateDB(String fileOldPath, String fileNewPath) {
        try {
            String newTitle = full2Core(fileNewPath);
            // The display name is the new file's name, e.g. "/s/b.mp3" gives title "b" and name
            // "b.mp3".
            String newDisplayName = new File(fileNewPath).getName();
            ContentValues values = new ContentValues();
            values.put("_data", fileNewPath);
            values.put("title", newTitle);
            values.put("_display_name", newDisplayName);
            // -1 marks "no row found"; when several rows match, only the first is used.
            long dbId = -1;
            Uri contentUri = MediaDBUtils.BASE_URI;
            String[] param = {fileOldPath};
            Cursor cursor = null;
            try {
                cursor = BaseApplication.getAppContext().getContentResolver().query(contentUri, null, "_data COLLATE NOCASE =?", param, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    dbId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    DebugUtil.i(this.TAG, "updateDB mediaDBid: " + dbId);
                }
            } catch (Exception e) {
                DebugUtil.e(this.TAG, "updateDB", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (dbId != -1) {
                Uri contentUriNew = ContentUris.withAppendedId(contentUri, dbId);
                int index = BaseApplication.getAppContext().getContentResolver().update(contentUriNew, values, null, null);
                if (index > 0) {
                    // Unlike renamePositive, this call passes full old and new paths rather than
                    // display names.
                    CloudSyncRecorderDbUtil.updateDisplayName(fileOldPath, fileNewPath, true, false);
                } else {
                    DebugUtil.e(this.TAG, "updateDB, " + FileUtils.getDisplayNameByPath(fileOldPath) + " to " + newDisplayName + " failed, updateCount == 0");
                }
            } else {
                DebugUtil.e(this.TAG, "updateDB id = -1");
            }
        } catch (Exception e) {
            LogUtil.logException("updateDB, the e is ", e, this.TAG);
        }
    }

    /**
     * A name without a dot keeps no suffix, and a path with no parent yields the text "null" as
     * its directory.
     */
    public String core2Full(String newName, String oldPath) {
        // Keeps the old extension from the last dot of the file name, e.g. ("b",
        // "/s/Rec/a.mp3") gives "/s/Rec/b.mp3".
        String oldName = new File(oldPath).getName();
        int dot = oldName.lastIndexOf('.');
        return new File(oldPath).getParent() + File.separator + newName + (dot >= 0 ? oldName.substring(dot) : "");
    }

    /**
     * false until a permission helper exists.
     */
    public boolean getOperating() {
        CheckOperatorWithPermission checkOperatorWithPermission = this.mOperatePermission;
        if (checkOperatorWithPermission != null) {
            return checkOperatorWithPermission.getOperating();
        }
        return false;
    }

    /**
     * Empty until a permission helper exists, so callers always get a non-null string.
     */
    public String getRenameContent() {
        CheckOperatorWithPermission checkOperatorWithPermission = this.mOperatePermission;
        if (checkOperatorWithPermission != null) {
            return checkOperatorWithPermission.getRenameContent();
        }
        return "";
    }

    public int onPositive(Activity activity, int mType, String newName, Record record) {
        // Type 1 renames and type 3 clips; types 2, 4 and any other value do nothing and return
        // -1.
        if (mType == 1) {
            return renamePositive(activity, record, newName);
        }
        if (mType != DIALOG_TYPE_CUT) {
            return -1;
        }
        return clipPositive(activity, record, newName);
    }

    /**
     * Clearing the field makes the next qualifying security exception create a fresh helper.
     */
    public void release() {
        CheckOperatorWithPermission checkOperatorWithPermission = this.mOperatePermission;
        if (checkOperatorWithPermission != null) {
            checkOperatorWithPermission.release();
            this.mOperatePermission = null;
        }
    }

    /**
     * Returns true only when the media store reports at least one changed row. On
     * RecoverableSecurityException, when all-file permission is missing and isRename is set, the
     * helper gets the rename with this object as its callback and false is returned at once.
     * Otherwise the user-action intent is started and false follows, because reCount stays -1.
     */
    public boolean rename(Activity activity, Uri uri, String newName, String suffix, String mimeType, boolean isRename) {
        int reCount = -1;
        try {
            reCount = MediaDBUtils.rename(uri, newName, suffix, mimeType);
        } catch (RecoverableSecurityException e) {
            boolean isOperatePermission = PermissionUtils.hasAllFilePermission();
            if (!isOperatePermission && isRename) {
                if (this.mOperatePermission == null) {
                    this.mOperatePermission = new CheckOperatorWithPermission(activity);
                }
                this.mOperatePermission.renameUri(uri, newName, suffix, mimeType, this);
                return false;
            }
            DebugUtil.e(this.TAG, "catch delete RecoverableSecurityException", e);
            try {
                activity.startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), this.requestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException sendException) {
                DebugUtil.e(this.TAG, "start intent sender error", sendException);
            }
        }
        return reCount > 0;
    }

    /**
     * Does nothing before a helper exists.
     */
    public void resetOperating() {
        CheckOperatorWithPermission checkOperatorWithPermission = this.mOperatePermission;
        if (checkOperatorWithPermission != null) {
            checkOperatorWithPermission.resetContinueOperator();
        }
    }
}
