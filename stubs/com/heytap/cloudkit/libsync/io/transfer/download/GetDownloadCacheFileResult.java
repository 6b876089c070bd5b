// Stands in for the cloud SDK's GetDownloadCacheFileResult (com.heytap.cloudkit, vendor code): the cache file a
// download writes into, whether it could be had, whether it holds an earlier part to go on from, and why not.
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public class GetDownloadCacheFileResult {
    public File file;
    public boolean isSuccess;
    public boolean isContinue;
    public boolean isNoSpace;
    public String errorMsg = "";
}
