// Stand-in for the log-upload service's IHttpDelegate: the app's transport for the service's config
// check, code report and file upload.
package com.oplus.log.uploader;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

public interface IHttpDelegate {
    UserTraceConfigDto checkUpload(String url) throws IOException;

    ResponseWrapper uploadCode(String url) throws IOException;

    ResponseWrapper uploadFile(String url, File zipFile) throws IOException;
}
