/*
 * Parcelable holder for a file record returned by the server, carrying its md5, cloud id, size as
 * text and check payload. It can be written to a Parcel and rebuilt from one through CREATOR.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CloudApplySucFile implements Parcelable {
    public String md5;

    public String ocloudId;

    public String size;

    public String checkPayload;

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other shifts every value.
     */
    public CloudApplySucFile(Parcel in) {
        md5 = in.readString();
        ocloudId = in.readString();
        size = in.readString();
        checkPayload = in.readString();
    }

    public static final Creator<CloudApplySucFile> CREATOR = new Creator<CloudApplySucFile>() {
        @Override
        public CloudApplySucFile createFromParcel(Parcel in) {
            return new CloudApplySucFile(in);
        }

        @Override
        public CloudApplySucFile[] newArray(int size) {
            return new CloudApplySucFile[size];
        }
    };

    @Override
    public String toString() {
        // checkPayload is left out of this text.
        return "CloudApplySucFile{" +
                "md5='" + md5 + '\'' +
                ", ocloudId='" + ocloudId + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeString(ocloudId);
        dest.writeString(size);
        dest.writeString(checkPayload);
    }
}
