/*
 * Answers whether a recording, identified by display name, relative path and MD5 together, is
 * present in the encryption box. The same three-column equality query runs against both provider
 * URIs in turn. Each query has its own try/finally, so a failure on one does not stop the other,
 * and a hit on either makes the result true.
 */
package com.renlano.common.sync.encryptbox;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;

/**
 * 查询EncryBox的数据的帮助类
 *
 */
public class EncryptBoxProviderQueryUtil {

    private static final String TAG = "EncryptBoxProviderQueryUtil";

    /**
     * 匹配录音专用的、displayname+relativepath+MD5查询加密后属不属于加密箱
     *
     * @param context      Context
     * @param displayname  displayname
     * @param relativepath relative_path
     * @param md5          fileMd5
     * @return boolean true-存在 false-不存在
     */
    public static boolean checkRecordsExistInEncryBox(final Context context, final String displayname,
            final String relativepath, final String md5) {
        // Any missing key returns false without touching either provider.
        if (context == null || TextUtils.isEmpty(displayname)
                || TextUtils.isEmpty(relativepath) || TextUtils.isEmpty(md5)) {
            DebugUtil.e(TAG, "checkRecordsExistInEncryBox displayName: " + displayname);
            return false;
        }
        Cursor cursor = null;
        boolean isExistForOppo = false;
        boolean isExistForOplus = false;
        Uri mEncryptBoxUri = Uri.parse(EncryptBoxConstant.ENCRYPT_BOX_PROVIDER_URI);
        Uri mEncryptBoxUriOplus = Uri.parse(EncryptBoxConstant.ENCRYPT_BOX_PROVIDER_OPLUS_URI);
        String where = EncryptBoxConstant.ENCRYPTBOX_COLUMN_NAME_DISPLAYNAME + " = ? AND "
                + EncryptBoxConstant.ENCRYPTBOX_COLUMN_NAME_RELATIEPATH + " = ? AND "
                + EncryptBoxConstant.ENCRYPTBOX_COLUMN_NAME_MD5 + " = ?";
        String[] selectionArgs = {displayname, relativepath, md5};
        // A null cursor or a thrown exception both leave this flag false; the exception is only
        // logged.
        try {
            cursor = context.getContentResolver().query(mEncryptBoxUri,
                    EncryptBoxConstant.ENCRYPTBOX_QUERY_PROJECTION, where, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExistForOppo = true;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "checkRecordsExistInEncryBox", e);
        } finally {
            // The cursor variable is reused by the second query, so it has to be closed here
            // first.
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor = context.getContentResolver().query(mEncryptBoxUriOplus,
                    EncryptBoxConstant.ENCRYPTBOX_QUERY_PROJECTION, where, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExistForOplus = true;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "checkRecordsExistInEncryBox", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        DebugUtil.i(TAG, "checkRecordsExistInEncryBox isExistForOppo : " + isExistForOppo + ", isExistForOplus: " + isExistForOplus);
        // True when either flag is set; for example, if the first query throws and the second
        // finds one row, the result is true.
        return isExistForOplus ? true : isExistForOppo;
    }
}
