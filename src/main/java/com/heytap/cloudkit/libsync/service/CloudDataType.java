/*
 * Data-type tokens (private, public and ck_special) wrapped in a Parcelable so they can be passed
 * between processes. The static constants are the normal instances: get maps a string back to one
 * of them, and forEach walks the two common ones. Instances rebuilt from a Parcel are new objects,
 * so compare them by getType, not by reference.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDataType implements Parcelable {

    private String type;

    private CloudDataType(String type) {
        this.type = type;
    }

    public interface CloudDataTypeAction {
        void forEach(CloudDataType cloudDataType);
    }

    /**
     * Calls the action for PRIVATE and then PUBLIC; CK_SPECIAL is never visited.
     */
    public static void forEach(CloudDataTypeAction action) {
        action.forEach(PRIVATE);
        action.forEach(PUBLIC);
    }

    public static final CloudDataType PRIVATE = new CloudDataType("private");
    public static final CloudDataType PUBLIC = new CloudDataType("public");

    //ck special sync
    public static final CloudDataType CK_SPECIAL = new CloudDataType("ck_special");

    /**
     * Returns the shared constant for "private" or "public" and null for anything else, including
     * "ck_special". A null value also gives null, because the constant's string is the receiver of
     * equals.
     */
    public static CloudDataType get(String value) {
        if (PRIVATE.type.equals(value)) {
            return PRIVATE;
        } else if (PUBLIC.type.equals(value)) {
            return PUBLIC;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" CloudDataType:").append(type).append(" ");
        return sb.toString();
    }

    public static final Parcelable.Creator<CloudDataType> CREATOR
            = new Parcelable.Creator<CloudDataType>() {
        @Override
        public CloudDataType createFromParcel(Parcel in) {
            return new CloudDataType(in);
        }

        @Override
        public CloudDataType[] newArray(int size) {
            return new CloudDataType[size];
        }
    };

    public CloudDataType(Parcel in) {
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void readFromParcel(Parcel in) {
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
