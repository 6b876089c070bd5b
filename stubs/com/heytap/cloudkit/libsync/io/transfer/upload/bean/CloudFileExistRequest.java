// Stands in for the cloud SDK's CloudFileExistRequest (com.heytap.cloudkit, vendor code): the files asked about
// ("are these in the cloud?").
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

public class CloudFileExistRequest {
    public List<CloudFileDesc> fileDescList;

    @Override
    public String toString() {
        return "CloudFileExistRequest{fileDescList=" + fileDescList + '}';
    }
}
