/*
 * Callback contract for slice-based transfers: it reports byte progress and the final result of
 * one slice of a cloud file, passing the file, the slice and any error.
 */
package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.db.CloudSliceFile;

public interface CloudSliceFileListener {
    
    void onFinish(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, 
                  CloudKitError cloudKitError);
                  
    void onProgress(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, 
                    long uploadSize, long totalSize);
}
