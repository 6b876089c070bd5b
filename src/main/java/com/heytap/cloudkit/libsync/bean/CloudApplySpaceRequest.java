/*
 * Parcelable request to apply for space, holding a size in MB, the files reported as already
 * existing in the cloud, and a request id. Its fields are final and set once, either by the
 * constructor or when it is unpacked from a Parcel.
 */
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * apply for space request .
 */
@Keep
public class CloudApplySpaceRequest implements Parcelable {

    public final int spaceCountMB;
    public final List<CloudFileExist> cloudExistFiles;

    public final String requestId;

    public CloudApplySpaceRequest(int spaceCountMB,
                                  List<CloudFileExist> cloudExistFiles,
                                  String requestId) {
        this.spaceCountMB = spaceCountMB;
        this.cloudExistFiles = cloudExistFiles;
        this.requestId = requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of int, file list, then string must match the Parcel constructor. A null
        // file list is written as a null marker and read back as null.
        dest.writeInt(this.spaceCountMB);
        dest.writeTypedList(this.cloudExistFiles);
        dest.writeString(this.requestId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public CloudApplySpaceRequest(Parcel in) {
        this.spaceCountMB = in.readInt();
        this.cloudExistFiles = in.createTypedArrayList(CloudFileExist.CREATOR);
        this.requestId = in.readString();
    }

    public static final Parcelable.Creator<CloudApplySpaceRequest> CREATOR = new Parcelable.Creator<CloudApplySpaceRequest>() {
        @Override
        public CloudApplySpaceRequest createFromParcel(Parcel source) {
            return new CloudApplySpaceRequest(source);
        }

        @Override
        public CloudApplySpaceRequest[] newArray(int size) {
            return new CloudApplySpaceRequest[size];
        }
    };
}
