/*
 * Describes one file transfer, upload or download, as a mutable record that can cross process
 * boundaries through a Parcel. The factory methods set the direction and fill the fields for that
 * direction. The rest of the state (status, URLs, sizes and error codes) is filled later through
 * the setters or copied in one step with set. getKey builds a text key from the fields that
 * identify a transfer plus a data type. The Parcel constructor, readFromParcel and writeToParcel
 * share one fixed field order that must stay in step.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

/**
 * 文件上传与下载
 * A general-purpose file upload and download
 */
public class CloudIOFile implements Parcelable {

    /**
     * Most string fields start as empty strings, and many setters turn null into an empty string.
     * The getters therefore return non-null unless a Parcel carried a null or a null went through
     * setZone, setCheckPayload, setCloudThumbInfo, setExtra or setServerExtra.
     */
    private String recordId = "";
    //模块 key1
    // module key1
    private String module = "";
    // zone key2
    private String zone = "";
    // 操作类型下载/上传 key3
    // operation type to download / upload key3
    private int type = CloudIOType.UPLOAD.getType();
    // 文件的Uri(上传才有)
    // file Uri (upload)
    private String fileUri = "";
    /**
     * md5 has no initializer, so it is null after the no-argument constructor until setMd5 runs.
     * The other constructors always call setMd5, which stores an empty string for null or empty
     * input.
     */
    private String md5;
    private String cloudId = "";
    private String filePath = "";
    private String shareInfo = "";
    //缓存路径
    // cache path
    private String cacheUri = "";

    //云端缩略图路径
    // cloud thumbnail path
    private String cloudThumbInfo = "";
    //任务优先级
    // task priority
    private int priority = 0;
    //扩展字段/拓展字段
    // extended fields
    private String extra = "";
    //服务端回应拓展字段
    // server responds to extended fields
    private String serverExtra = "";
    //Server returns the md5 of the file
    private transient String serverMd5;

    private String checkPayload = "";

    //限制类型
    //limit type
    private int limitType = 0;

    private long id = 0;
    private long fileSize = 0;
    /**
     * status starts at CloudIOStatus.INIT and is kept as a plain int; setStatus accepts any value
     * and checks no transitions.
     */
    private int status = CloudIOStatus.INIT.getStatus();
    private String sliceRuleId = "";
    private String spaceId = "";
    private String ioUrl = "";
    private String completeUrl = "";
    /**
     * updateTime is copied by set but never written to or read from a Parcel, so it arrives as 0
     * on the receiving side.
     */
    private long updateTime;

    private int errorCode = 0;
    private int subErrorCode = 0;
    private String errorMsg = "";
    private int ignoreSpaceLogic = 0;

    /**
     * Upload record: recordId, cloudId and filePath become empty strings, and shareInfo keeps its
     * empty default.
     */
    public static CloudIOFile createUploadFile(String module, String zone, String fileUri, String md5) {
        return new CloudIOFile(module, zone, CloudIOType.UPLOAD, fileUri, md5);
    }

    /**
     * Same as createUploadFile, then stores shareInfo, with null turned into an empty string.
     */
    public static CloudIOFile createUploadShareFile(String module, String zone, String fileUri, String md5, String shareInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(module, zone, CloudIOType.UPLOAD, fileUri, md5);
        cloudIOFile.setShareInfo(shareInfo);
        return cloudIOFile;
    }

    /**
     * Download record: takes the cloud-side identity (recordId, cloudId) and the local target
     * filePath, and sets fileUri and shareInfo to empty strings.
     */
    public static CloudIOFile createDownloadFile(String recordId, String module, String zone, String md5, String cloudId, String filePath) {
        return new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
    }

    /**
     * cloudThumbInfo is stored as given, null included, and is part of the download key that
     * getKey builds.
     */
    public static CloudIOFile createDownloadThumbFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String cloudThumbInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setCloudThumbInfo(cloudThumbInfo);
        return cloudIOFile;
    }

    public static CloudIOFile createDownloadShareFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String shareInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setShareInfo(shareInfo);
        return cloudIOFile;
    }

    /**
     * A plain download record with both shareInfo and cloudThumbInfo set; the two setters do not
     * depend on each other.
     */
    public static CloudIOFile createDownloadShareThumbFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String shareInfo, String cloudThumbInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setShareInfo(shareInfo);
        cloudIOFile.setCloudThumbInfo(cloudThumbInfo);
        return cloudIOFile;
    }

    /**
     * Every value goes through its setter, so null strings are normalized except zone, which is
     * stored as given. cloudIOType must be non-null because getType is called on it.
     */
    public CloudIOFile(String module, String zone, CloudIOType cloudIOType, String fileUri, String md5) {
        setRecordId("");
        setModule(module);
        setZone(zone);
        setType(cloudIOType.getType());
        setFileUri(fileUri);
        setMd5(md5);
        setCloudId("");
        setFilePath("");
    }

    /**
     * shareInfo is set to an empty string here explicitly, so a download built this way never has
     * a null shareInfo, even when set is not used later.
     */
    public CloudIOFile(String recordId, String module, String zone, CloudIOType cloudIOType, String md5, String cloudId, String filePath) {
        setRecordId(recordId);
        setModule(module);
        setZone(zone);
        setType(cloudIOType.getType());
        setFileUri("");
        setMd5(md5);
        setCloudId(cloudId);
        setFilePath(filePath);
        setShareInfo("");
    }

    /**
     * Leaves every field at its declared default, with md5 null, updateTime 0, the upload type and
     * INIT status. Fill it afterwards through the setters, set or readFromParcel.
     */
    public CloudIOFile() {
    }

    public String getKey(CloudDataType cloudDataType) {
        StringBuilder sb = new StringBuilder();
        sb.append(module).append(" | ").append(getZone()).append(" | ").append(getType()).append(" | ").append(cloudDataType.getType());
        // Any type value other than the upload one, not only the download value, takes the
        // download branch.
        if (getType() == CloudIOType.UPLOAD.getType()) {
            sb.append(" | ").append(fileUri).append(" | ").append(md5).append(" | ").append(shareInfo);
        } else {
            sb.append(" | ").append(filePath).append(" | ").append(md5).append(" | ").append(cloudId)
                    .append(" | ").append(cloudThumbInfo).append(" | ").append(shareInfo);
        }
        return sb.toString();
    }

    /**
     * Reads the 27 parcelled fields in exactly the order writeToParcel writes them. These
     * assignments bypass the setters, so a null string sent by the other side stays null.
     * serverMd5 and updateTime are not in the Parcel and keep their defaults.
     */
    public CloudIOFile(Parcel in) {
        recordId = in.readString();
        module = in.readString();
        zone = in.readString();
        type = in.readInt();
        fileUri = in.readString();
        md5 = in.readString();
        cloudId = in.readString();
        filePath = in.readString();
        shareInfo = in.readString();
        cacheUri = in.readString();
        priority = in.readInt();
        extra = in.readString();
        serverExtra = in.readString();
        errorCode = in.readInt();
        subErrorCode = in.readInt();
        errorMsg = in.readString();
        checkPayload = in.readString();
        limitType = in.readInt();
        id = in.readLong();
        fileSize = in.readLong();
        status = in.readInt();
        sliceRuleId = in.readString();
        spaceId = in.readString();
        ioUrl = in.readString();
        completeUrl = in.readString();
        cloudThumbInfo = in.readString();
        ignoreSpaceLogic = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<CloudIOFile> CREATOR = new Creator<CloudIOFile>() {
        @Override
        public CloudIOFile createFromParcel(Parcel in) {
            return new CloudIOFile(in);
        }

        @Override
        public CloudIOFile[] newArray(int size) {
            return new CloudIOFile[size];
        }
    };

    /**
     * Uses the same field order as the Parcel constructor but fills an existing object. Any new
     * field must go in at the same position in all three Parcel methods, or every later field is
     * read into the wrong slot.
     */
    public void readFromParcel(Parcel in) {
        recordId = in.readString();
        module = in.readString();
        zone = in.readString();
        type = in.readInt();
        fileUri = in.readString();
        md5 = in.readString();
        cloudId = in.readString();
        filePath = in.readString();
        shareInfo = in.readString();
        cacheUri = in.readString();
        priority = in.readInt();
        extra = in.readString();
        serverExtra = in.readString();
        errorCode = in.readInt();
        subErrorCode = in.readInt();
        errorMsg = in.readString();
        checkPayload = in.readString();
        limitType = in.readInt();
        id = in.readLong();
        fileSize = in.readLong();
        status = in.readInt();
        sliceRuleId = in.readString();
        spaceId = in.readString();
        ioUrl = in.readString();
        completeUrl = in.readString();
        cloudThumbInfo = in.readString();
        ignoreSpaceLogic = in.readInt();
    }

    /**
     * The Parcel holds no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(module);
        dest.writeString(zone);
        dest.writeInt(type);
        dest.writeString(fileUri);
        dest.writeString(md5);
        dest.writeString(cloudId);
        dest.writeString(filePath);
        dest.writeString(shareInfo);
        dest.writeString(cacheUri);
        dest.writeInt(priority);
        dest.writeString(extra);
        dest.writeString(serverExtra);
        dest.writeInt(errorCode);
        dest.writeInt(subErrorCode);
        dest.writeString(errorMsg);
        dest.writeString(checkPayload);
        dest.writeInt(limitType);
        dest.writeLong(id);
        dest.writeLong(fileSize);
        dest.writeInt(status);
        dest.writeString(sliceRuleId);
        dest.writeString(spaceId);
        dest.writeString(ioUrl);
        dest.writeString(completeUrl);
        dest.writeString(cloudThumbInfo);
        dest.writeInt(ignoreSpaceLogic);
    }

    /**
     * Copies every field from another record through the setters, so null strings are normalized
     * wherever those setters do so. updateTime is copied even though it is not parcelled, while
     * serverMd5 is not copied. The argument must be non-null.
     */
    public void set(CloudIOFile cloudIOFile) {
        setRecordId(cloudIOFile.getRecordId());
        setModule(cloudIOFile.getModule());
        setZone(cloudIOFile.getZone());
        setType(cloudIOFile.getType());
        setFileUri(cloudIOFile.getFileUri());
        setMd5(cloudIOFile.getMd5());
        setCloudId(cloudIOFile.getCloudId());
        setFilePath(cloudIOFile.getFilePath());
        setShareInfo(cloudIOFile.getShareInfo());
        setCacheUri(cloudIOFile.getCacheUri());
        setPriority(cloudIOFile.getPriority());
        setExtra(cloudIOFile.getExtra());
        setServerExtra(cloudIOFile.getServerExtra());
        setErrorCode(cloudIOFile.getErrorCode());
        setSubErrorCode(cloudIOFile.getSubErrorCode());
        setErrorMsg(cloudIOFile.getErrorMsg());
        setCheckPayload(cloudIOFile.getCheckPayload());
        setLimitType(cloudIOFile.getLimitType());
        setId(cloudIOFile.getId());
        setFileSize(cloudIOFile.getFileSize());
        setStatus(cloudIOFile.getStatus());
        setSliceRuleId(cloudIOFile.getSliceRuleId());
        setSpaceId(cloudIOFile.getSpaceId());
        setIoUrl(cloudIOFile.getIoUrl());
        setCompleteUrl(cloudIOFile.getCompleteUrl());
        setCloudThumbInfo(cloudIOFile.getCloudThumbInfo());
        setUpdateTime(cloudIOFile.getUpdateTime());
        setIgnoreSpaceLogic(cloudIOFile.getIgnoreSpaceLogic());
    }

    public String getCacheUri() {
        return cacheUri;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getCloudThumbInfo() {
        return cloudThumbInfo;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public long getId() {
        return id;
    }

    public int getIgnoreSpaceLogic() {
        return ignoreSpaceLogic;
    }

    public String getIoUrl() {
        return ioUrl;
    }

    public int getLimitType() {
        return limitType;
    }

    public String getMd5() {
        return md5;
    }

    public String getModule() {
        return module;
    }

    public int getPriority() {
        return priority;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getServerExtra() {
        return serverExtra;
    }

    public String getServerMd5() {
        return serverMd5;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getSliceRuleId() {
        return sliceRuleId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public int getStatus() {
        return status;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getZone() {
        return zone;
    }

    /**
     * Null becomes an empty string. The same rule holds in the setters for cloudId, completeUrl,
     * errorMsg, filePath, fileUri, ioUrl, module, recordId, shareInfo, sliceRuleId and spaceId.
     */
    public final void setCacheUri(String cacheUri) {
        if (cacheUri == null) {
            this.cacheUri = "";
        } else {
            this.cacheUri = cacheUri;
        }
    }

    /**
     * Unlike the normalizing setters, this keeps null as given, as do setCloudThumbInfo, setExtra,
     * setServerExtra and setZone.
     */
    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public final void setCloudId(String cloudId) {
        if (cloudId == null) {
            this.cloudId = "";
        } else {
            this.cloudId = cloudId;
        }
    }

    public void setCloudThumbInfo(String cloudThumbInfo) {
        this.cloudThumbInfo = cloudThumbInfo;
    }

    public void setCompleteUrl(String completeUrl) {
        if (completeUrl == null) {
            this.completeUrl = "";
        } else {
            this.completeUrl = completeUrl;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        if (errorMsg == null) {
            this.errorMsg = "";
        } else {
            this.errorMsg = errorMsg;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setFilePath(String filePath) {
        if (filePath == null) {
            this.filePath = "";
        } else {
            this.filePath = filePath;
        }
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setFileUri(String fileUri) {
        if (fileUri == null) {
            this.fileUri = "";
        } else {
            this.fileUri = fileUri;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIgnoreSpaceLogic(int ignoreSpaceLogic) {
        this.ignoreSpaceLogic = ignoreSpaceLogic;
    }

    public void setIoUrl(String ioUrl) {
        if (ioUrl == null) {
            this.ioUrl = "";
        } else {
            this.ioUrl = ioUrl;
        }
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so after this call getMd5 never returns
     * null.
     */
    public final void setMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            this.md5 = "";
        } else {
            this.md5 = md5;
        }
    }

    public final void setModule(String module) {
        if (module == null) {
            this.module = "";
        } else {
            this.module = module;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecordId(String recordId) {
        if (recordId == null) {
            this.recordId = "";
        } else {
            this.recordId = recordId;
        }
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    /**
     * serverMd5 is transient, is left out of the Parcel and is not copied by set, so only this
     * object holds it.
     */
    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5;
    }

    public final void setShareInfo(String shareInfo) {
        if (shareInfo == null) {
            this.shareInfo = "";
        } else {
            this.shareInfo = shareInfo;
        }
    }

    public void setSliceRuleId(String sliceRuleId) {
        if (sliceRuleId == null) {
            this.sliceRuleId = "";
        } else {
            this.sliceRuleId = sliceRuleId;
        }
    }

    public void setSpaceId(String spaceId) {
        if (spaceId == null) {
            this.spaceId = "";
        } else {
            this.spaceId = spaceId;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    /**
     * The value is not checked against the upload or download types; getKey treats any non-upload
     * value as a download.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * zone is stored as given, null included, and getKey then prints it as null.
     */
    public final void setZone(String zone) {
        this.zone = zone;
    }
}
