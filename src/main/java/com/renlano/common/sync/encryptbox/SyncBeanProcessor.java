/*
 * Applies one encryption-box sync request to the app's recording records. processIncomingSyncBean
 * is the single public entry: it rejects a null bean and switches on the type code to one of four
 * handlers, or shows the bean's message as a toast for any other code. The encrypt and decrypt
 * handlers pass each file's display name, relative path and MD5 to a database utility and request
 * one cloud backup if any file succeeded. Delete filters files to the recordings folder and never
 * triggers a backup, and the large-data handler ignores the bean and resynchronises all records
 * from media.
 */
package com.renlano.common.sync.encryptbox;

import android.os.Environment;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.db.CloudSyncRecorderDbUtil;
import com.renlano.common.db.RecorderDBUtil;
import com.renlano.common.sync.db.RecordDataSync;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.util.List;

import app.cloud2.CloudSync;

/**
 * 备份、恢复入口统一处理类
 *
 */
public class SyncBeanProcessor {
    private static final String TAG = "SyncBeanProcessor";

    /**
     * Fallback for unrecognised type codes; nothing happens when the message is null or empty.
     */
    private void doOtherTypeMsg(final SyncBean inputBean) {
        String inputString = inputBean.getMessage();
        if (!TextUtils.isEmpty(inputString)) {
            ToastManager.showShortToast(BaseApplication.getAppContext(), inputString);
        }
    }

    private void doProcessInputDecrypt(final SyncBean inputBean) {
        DebugUtil.i(TAG, "doProcessInputDecrypt: " + inputBean);
        List<SyncBean.SyncFileInfo> fileInfoList = inputBean.getFileInfoList();
        String ruleTargetName = inputBean.getTargetPath();
        // The target path gates the whole batch: if it is empty or not a recording relative path,
        // no file in the list is processed.
        if (TextUtils.isEmpty(ruleTargetName) || !RecordModeUtil.containRecordRelativePath(ruleTargetName)) {
            DebugUtil.i(TAG, "doProcessInputDecrypt, input targetName: "
                    + FileUtils.getDisplayNameByPath(ruleTargetName) + ", not qualified, return");
            return;
        }
        boolean success = false;
        if (fileInfoList != null && fileInfoList.size() > 0) {
            for (SyncBean.SyncFileInfo fileInfo : fileInfoList) {
                String highRecordName = fileInfo.getDisplayName();
                String relativePath = fileInfo.getRelativePath();
                String md5 = fileInfo.getMd5();
                // Non-short-circuit |= means each file is processed even after an earlier success;
                // success ends true if any single file returned true.
                success |= RecorderDBUtil.getInstance(BaseApplication.getAppContext()).processDecrypAudioFile(highRecordName, relativePath, md5);
            }
            // One backup request per batch rather than one per file.
            if (success) {
                CloudSync.triggerBackUp(BaseApplication.getAppContext());
                DebugUtil.i(TAG, "doProcessInputDecrypt: trigbackupNow");
            }
        }
    }

    private void doProcessInputDelete(final SyncBean inputBean) {
        DebugUtil.i(TAG, "doProcessInputDelete: " + inputBean);
        boolean success = false;
        List<SyncBean.SyncFileInfo> fileInfoList = inputBean.getFileInfoList();
        // Environment.DIRECTORY_MUSIC is "Music", so this becomes "Music/Recordings" with
        // Android's "/" separator.
        final String mRecordsPath = Environment.DIRECTORY_MUSIC + File.separator + "Recordings";
        if (fileInfoList != null && fileInfoList.size() > 0) {
            for (SyncBean.SyncFileInfo fileInfo : fileInfoList) {
                String highRecordName = fileInfo.getDisplayName();
                String relativePath = fileInfo.getRelativePath();
                // This is a substring match: a path such as Music/Recordings/sub/ passes, while
                // Download/ or a null path is skipped without calling the database.
                if (!TextUtils.isEmpty(relativePath) && relativePath.contains(mRecordsPath)) {
                    String md5 = fileInfo.getMd5();
                    success |= RecorderDBUtil.getInstance(BaseApplication.getAppContext()).processEncrypDeleteAudioFile(highRecordName, relativePath, md5);
                }
            }
        }
        // Unlike encrypt and decrypt, a successful delete does not request a cloud backup.
        DebugUtil.i(TAG, "doProcessInputDelete: success: " + success);
    }

    private void doProcessInputEncrypt(final SyncBean inputBean) {
        DebugUtil.i(TAG, "doProcessInputEncrypt: " + inputBean);
        boolean success = false;
        List<SyncBean.SyncFileInfo> fileInfoList = inputBean.getFileInfoList();
        if (fileInfoList != null && fileInfoList.size() > 0) {
            for (SyncBean.SyncFileInfo fileInfo : fileInfoList) {
                String highRecordName = fileInfo.getDisplayName();
                String relativePath = fileInfo.getRelativePath();
                String md5 = fileInfo.getMd5();
                // Encryption goes through the static CloudSyncRecorderDbUtil rather than the
                // RecorderDBUtil instance used by decrypt and delete, and no target-path check
                // applies here.
                success |= CloudSyncRecorderDbUtil.processEncryptAudioFile(highRecordName, relativePath, md5);
            }
            if (success) {
                CloudSync.triggerBackUp(BaseApplication.getAppContext());
                DebugUtil.i(TAG, "doProcessInputEncrypt: triBackUpNow ");
            }
        }
    }

    private void doProcessInputLargeData(final SyncBean inputBean) {
        // Neither the bean's file list nor its path is read; every record is resynchronised from
        // media with these fixed arguments.
        RecordDataSync.getInstance().syncAllRecordDataFromMedia(BaseApplication.getAppContext(), false, true, 1);
    }

    public void processIncomingSyncBean(final SyncBean inputBean) {
        if (inputBean == null) {
            DebugUtil.e(TAG, "processIncomingSyncBean: inputBean null, return");
            return;
        }
        // Codes 1000 to 1003 are the EncryptBoxConstant TYPE_ values; a bean whose type was never
        // set holds 0 and lands in default.
        switch (inputBean.getSyncType()) {
            case EncryptBoxConstant.TYPE_ENCRYPTION:
                doProcessInputEncrypt(inputBean);
                break;
            case EncryptBoxConstant.TYPE_DECRYPTION:
                doProcessInputDecrypt(inputBean);
                break;
            case EncryptBoxConstant.TYPE_DELETE:
                doProcessInputDelete(inputBean);
                break;
            case EncryptBoxConstant.TYPE_DATA_LARGE:
                doProcessInputLargeData(inputBean);
                break;
            default:
                doOtherTypeMsg(inputBean);
                break;
        }
    }
}
