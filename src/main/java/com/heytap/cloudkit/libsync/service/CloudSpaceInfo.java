/*
 * Holds cloud storage figures (total quota, used, frozen and available amounts), filled from JSON
 * through the Gson serialized names and passed between Android components as a Parcelable. The
 * four longs are written and read in one fixed order, so adding a field means updating
 * writeToParcel and the Parcel constructor together.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudSpaceInfo implements Parcelable {
    /**
     * 总空间大小
     */
    @SerializedName(value = "quota")
    public long quota;

    /**
     * 已用空间
     */
    @SerializedName(value = "usedAmount")
    public long usedAmount;

    /**
     * 冻结空间
     */
    @SerializedName(value = "frozenAmount")
    public long frozenAmount;

    /**
     * 可用空间
     */
    @SerializedName(value = "availableAmount")
    public long availableAmount;

    /**
     * Reads the four values in exactly the order writeToParcel writes them; a mismatch would shift
     * every following field.
     */
    public CloudSpaceInfo(Parcel in) {
        quota = in.readLong();
        usedAmount = in.readLong();
        frozenAmount = in.readLong();
        availableAmount = in.readLong();
    }

    @Override
    public String toString() {
        return "CloudSpaceInfo{" +
                "quota=" + quota +
                ", usedAmount=" + usedAmount +
                ", frozenAmount=" + frozenAmount +
                ", availableAmount=" + availableAmount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(quota);
        dest.writeLong(usedAmount);
        dest.writeLong(frozenAmount);
        dest.writeLong(availableAmount);
    }

    public static final android.os.Parcelable.Creator<CloudSpaceInfo> CREATOR = new android.os.Parcelable.Creator<CloudSpaceInfo>() {
        @Override
        public CloudSpaceInfo createFromParcel(Parcel in) {
            return new CloudSpaceInfo(in);
        }

        @Override
        public CloudSpaceInfo[] newArray(int size) {
            return new CloudSpaceInfo[size];
        }
    };
}
