/*
 * Plain description of a file by md5 and size, with an optional cloud id. The two-argument
 * constructor leaves ocloudId null, which toString prints as null.
 */
package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

@Keep
public class CloudFileDesc {

    private String md5;
    private long size;

    private String ocloudId;

    public CloudFileDesc(String md5, long size, String ocloudId) {
        this.md5 = md5;
        this.size = size;
        this.ocloudId = ocloudId;
    }

    public CloudFileDesc(String md5, long size) {
        this.md5 = md5;
        this.size = size;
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

    @Override
    public String toString() {
        return "{" +
                "md5='" + md5 + '\'' +
                ", size=" + size +
                ", ocloudId='" + ocloudId + '\'' +
                '}';
    }
}
