// Stands in for the cloud SDK's metadata query condition (com.heytap.cloudkit.libsync.bean.CloudMetaDataComparator); the project only passes lists of it on.
package com.heytap.cloudkit.libsync.bean;

public class CloudMetaDataComparator {
}
