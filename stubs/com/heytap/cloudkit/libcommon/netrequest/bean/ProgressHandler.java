// Stands in for the cloud SDK's ProgressHandler (com.heytap.cloudkit, vendor code): the bytes a request body has written.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public interface ProgressHandler {

    void onProgress(long current, long total);
}
