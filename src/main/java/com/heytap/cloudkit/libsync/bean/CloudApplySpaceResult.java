/*
 * Carries the outcome of a space application across a Parcel: an error object, the space apply
 * data, and the list of files that applied successfully. The error-only constructor leaves the
 * other two null, so callers must null-check getSpaceApply and getApplySucFiles. Only the error
 * field is final, and none of the fields has a setter.
 */
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceApply;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudApplySucFile;

import java.util.List;

/**
 * apply space result .
 */
public class CloudApplySpaceResult implements Parcelable {
    private final CloudKitError cloudKitError;
    private CloudSpaceApply spaceApply;
    private List<CloudApplySucFile> applySucFiles;

    public CloudApplySpaceResult(CloudKitError cloudKitError, CloudSpaceApply spaceApply, List<CloudApplySucFile> fileList) {
        this.cloudKitError = cloudKitError;
        this.spaceApply = spaceApply;
        this.applySucFiles = fileList;
    }

    /**
     * Error-only result, in which spaceApply and applySucFiles stay null; a null list is written
     * to and read from a Parcel as null.
     */
    public CloudApplySpaceResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public List<CloudApplySucFile> getApplySucFiles() {
        return applySucFiles;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public CloudSpaceApply getSpaceApply() {
        return spaceApply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two parcelables and the list are written in the order the Parcel constructor reads
        // them, and changing one side without the other corrupts the result.
        dest.writeParcelable(this.cloudKitError, flags);
        dest.writeParcelable(this.spaceApply, flags);
        dest.writeTypedList(this.applySucFiles);
    }

    public CloudApplySpaceResult(Parcel in) {
        // Each nested parcelable is read with its own class's loader so that its creator can be
        // found.
        this.cloudKitError = in.readParcelable(CloudKitError.class.getClassLoader());
        this.spaceApply = in.readParcelable(CloudSpaceApply.class.getClassLoader());
        this.applySucFiles = in.createTypedArrayList(CloudApplySucFile.CREATOR);
    }

    public static final Parcelable.Creator<CloudApplySpaceResult> CREATOR = new Parcelable.Creator<CloudApplySpaceResult>() {
        @Override
        public CloudApplySpaceResult createFromParcel(Parcel source) {
            return new CloudApplySpaceResult(source);
        }

        @Override
        public CloudApplySpaceResult[] newArray(int size) {
            return new CloudApplySpaceResult[size];
        }
    };
}
