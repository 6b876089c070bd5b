/*
 * Carries one encryption-box sync request to SyncBeanProcessor: a type code choosing the handler,
 * a message shown only for unrecognised types, a target path checked only by the decrypt handler,
 * and the list of affected files. SyncFileInfo holds the per-file keys. Its display name, relative
 * path and MD5 are what the handlers pass to the database utilities, the same trio
 * EncryptBoxProviderQueryUtil matches on. Setters store the references as given, so the list is
 * shared with whoever set it.
 */
package com.renlano.common.sync.encryptbox;

import java.util.List;

public class SyncBean {
    /**
     * One of the EncryptBoxConstant TYPE_ codes; an unset bean holds 0, which the processor treats
     * as unrecognised.
     */
    private int mSyncType;
    private String mMessage;
    /**
     * For decryption, this must be non-empty and pass RecordModeUtil.containRecordRelativePath, or
     * the whole bean is ignored.
     */
    private String mTargetPath;
    /**
     * May be null or empty, in which case every handler that reads it processes no file.
     */
    private List<SyncFileInfo> mFileInfoList;

    @Override
    public String toString() {
        return "SyncBean{" +
                "mSyncType=" + mSyncType +
                ", mMessage='" + mMessage + '\'' +
                ", mTargetPath='" + mTargetPath + '\'' +
                ", mFileInfoList=" + mFileInfoList +
                '}';
    }


    public List<SyncFileInfo> getFileInfoList() {
        return mFileInfoList;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getSyncType() {
        return mSyncType;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public void setFileInfoList(final List<SyncFileInfo> fileInfoList) {
        mFileInfoList = fileInfoList;
    }

    public void setMessage(final String message) {
        mMessage = message;
    }

    public void setSyncType(final int syncType) {
        mSyncType = syncType;
    }

    public void setTargetPath(final String targetPath) {
        mTargetPath = targetPath;
    }

    public static class SyncFileInfo {
        private String mDisplayName;
        private String mMd5;
        private String mRelativePath;
        private String mVolumeName;

        @Override
        public String toString() {
            return "SyncFileInfo{" +
                    "mVolumeName='" + mVolumeName + '\'' +
                    ", mRelativePath='" + mRelativePath + '\'' +
                    ", mDisplayName='" + mDisplayName + '\'' +
                    ", mMd5='" + mMd5 + '\'' +
                    '}';
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getMd5() {
            return mMd5;
        }

        public String getRelativePath() {
            return mRelativePath;
        }

        public String getVolumeName() {
            return mVolumeName;
        }

        public void setDisplayName(final String displayName) {
            mDisplayName = displayName;
        }

        public void setMd5(final String md5) {
            mMd5 = md5;
        }

        public void setRelativePath(final String relativePath) {
            mRelativePath = relativePath;
        }

        public void setVolumeName(final String volumeName) {
            mVolumeName = volumeName;
        }
    }
}
