/*
 * Carries a metadata count reported by the server together with an optional CloudKitError, and
 * moves both across Android component or process boundaries as a Parcelable. writeToParcel writes
 * the long and then the error, and the Parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataServerCount implements android.os.Parcelable {
    private long metadataServerCount;
    private CloudKitError error;

    public CloudMetaDataServerCount(long metadataServerCount, CloudKitError error) {
        this.metadataServerCount = metadataServerCount;
        this.error = error;
    }

    public void setMetadataServerCount(long metadataServerCount) {
        this.metadataServerCount = metadataServerCount;
    }

    public void setError(CloudKitError error) {
        this.error = error;
    }

    public long getMetadataServerCount() {
        return metadataServerCount;
    }

    public CloudKitError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "CloudMetaDataServerCount{" +
                "metadataServerCount=" + metadataServerCount +
                ", error=" + error +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Count goes before error; the Parcel constructor reads in this order, and swapping either
        // side would misread the data.
        dest.writeLong(metadataServerCount);
        dest.writeParcelable(error, flags);
    }

    public static final android.os.Parcelable.Creator<CloudMetaDataServerCount> CREATOR = new android.os.Parcelable.Creator<CloudMetaDataServerCount>() {
        @Override
        public CloudMetaDataServerCount createFromParcel(Parcel image) {
            return new CloudMetaDataServerCount(image);
        }

        @Override
        public CloudMetaDataServerCount[] newArray(int size) {
            return new CloudMetaDataServerCount[size];
        }
    };

    public CloudMetaDataServerCount(Parcel in) {
        this.metadataServerCount = in.readLong();
        // The CloudKitError class loader lets the nested Parcelable be recreated; an error written
        // as null is read back as null.
        this.error = in.readParcelable(CloudKitError.class.getClassLoader());
    }

    /**
     * Leaves the count at 0 and the error null until the setters fill them.
     */
    public CloudMetaDataServerCount() {
    }
}
