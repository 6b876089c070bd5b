/*
 * Parcelable holder for the result of a space application: whether it succeeded, the apply id, the
 * free space and an alert flag. writeToParcel and the Parcel constructor must keep the same field
 * order (byte, string, long, byte), since the parcel carries no field names.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CloudSpaceApply implements Parcelable {
    public boolean applyResult;//true, 申请空间成功, false, 申请空间失败.
    public String applyId;
    /**
     * The -1 and false defaults only apply to objects built without the Parcel constructor, which
     * overwrites both.
     */
    public long freeSpace = -1;
    public boolean alert = false;

    public CloudSpaceApply(Parcel in) {
        // Booleans travel as a byte, and any non-zero byte reads back as true.
        applyResult = in.readByte() != 0;
        applyId = in.readString();
        freeSpace = in.readLong();
        alert = in.readByte() != 0;
    }

    public static final Creator<CloudSpaceApply> CREATOR = new Creator<CloudSpaceApply>() {
        @Override
        public CloudSpaceApply createFromParcel(Parcel in) {
            return new CloudSpaceApply(in);
        }

        @Override
        public CloudSpaceApply[] newArray(int size) {
            return new CloudSpaceApply[size];
        }
    };

    @Override
    public String toString() {
        return "CloudSpaceApply{" +
                "applyResult=" + applyResult +
                ", applyId='" + applyId + '\'' +
                ", freeSpace=" + freeSpace +
                ", alert=" + alert +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (applyResult ? 1 : 0));
        dest.writeString(applyId);
        dest.writeLong(freeSpace);
        dest.writeByte((byte) (alert ? 1 : 0));
    }
}
