// Stands in for the cloud SDK's CloudFileExistRspData (com.heytap.cloudkit, vendor code): the files of a question
// that the cloud has.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libsync.bean.CloudFileExist;

import java.util.List;

public class CloudFileExistRspData {
    private List<CloudFileExist> cloudExistFiles;

    public List<CloudFileExist> getCloudExistFiles() {
        return cloudExistFiles;
    }
}
