/*
 * Immutable query for cloud metadata by zone, record type and a list of comparators. The list is
 * stored as given, and toString leaves it out and prints only zone and sysRecordType.
 */
package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudQueryMetaDataRequest {

    private final String zone;

    private final String sysRecordType;

    private final List<CloudMetaDataComparator> comparators;


    public CloudQueryMetaDataRequest(String zone, String sysRecordType, List<CloudMetaDataComparator> comparators) {
        this.zone = zone;
        this.sysRecordType = sysRecordType;
        this.comparators = comparators;
    }

    @Override
    public String toString() {
        return "CloudQueryMetaDataRequest{" +
                "zone='" + zone + '\'' +
                ", sysRecordType='" + sysRecordType + '\'' +
                '}';
    }
}
