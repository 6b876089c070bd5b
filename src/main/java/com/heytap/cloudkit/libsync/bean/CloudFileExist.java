/*
 * Parcelable description of one file in a space request: md5, cloud id, size in bytes, whether it
 * needs space, a check payload and a transparent value. Its only constructor reads from a Parcel
 * and it has no setters, so the code here creates instances only by unparceling.
 */
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * CloudFileExist
 * apply space request file list
 */
@Keep
public class CloudFileExist implements Parcelable {

    //文件md5
    private String md5;

    //文件云id
    private String ocloudId;

    //文件大小 b
    private long size;
    // 是否需要申请空间，默认是 false 不需要
    private boolean applySpace;
    // 是否指定 checkpayload
    private String checkPayload;

    private String transparent;

    public String getCheckPayload() {
        return checkPayload;
    }

    public String getMd5() {
        return md5;
    }

    public String getOcloudId() {
        return ocloudId;
    }

    public long getSize() {
        return size;
    }

    public boolean isApplySpace() {
        return applySpace;
    }

    public String getTransparent() {
        return transparent;
    }

    public CloudFileExist(Parcel in) {
        this.md5 = in.readString();
        this.ocloudId = in.readString();
        this.size = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.applySpace = in.readByte() != 0;
        this.checkPayload = in.readString();
        this.transparent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay identical to the Parcel constructor: string, string,
        // long, byte, string, string.
        dest.writeString(this.md5);
        dest.writeString(this.ocloudId);
        dest.writeLong(this.size);
        dest.writeByte((byte) (this.applySpace ? 1 : 0));
        dest.writeString(this.checkPayload);
        dest.writeString(this.transparent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudFileExist> CREATOR = new Creator<CloudFileExist>() {
        @Override
        public CloudFileExist createFromParcel(Parcel source) {
            return new CloudFileExist(source);
        }

        @Override
        public CloudFileExist[] newArray(int size) {
            return new CloudFileExist[size];
        }
    };
}
