// Stand-in for the vendor log-upload service's UploadManager. The service's servers are not
// reachable from here, so nothing is sent: a pull or a report packs the log files written in its
// time window into a zip kept on the device (in the log cache folder, "upload/") and tells the
// listener where it is. A config check finds no pull request.
package com.oplus.log.uploader;

import com.oplus.log.Settings;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each send call packs the zip at once on the caller's thread, then calls whichever listener is
 * set at that moment, so set listeners before sending; delayMillis and wifiOnly play no part. A
 * zip is named businessType_traceId for a pull or businessType_reason for a report, so a repeat
 * under the same name overwrites the earlier zip.
 */
public class UploadManager {
    private final Settings settings;
    private Object appender;
    private ReportUploaderListener reporterListener;
    private UploaderListener uploaderListener;

    public interface UploaderListener {
        void onUploaderFailed(String msg);

        void onUploaderSuccess();
    }

    public interface ReportUploaderListener {
        void onReporterSuccess(ResponseWrapper responseWrapper);

        void onReporterFailed(String msg, ReportBody reportBody);
    }

    public interface UploadCheckerListener {
        void onDontNeedUpload(String msg);

        void onNeedUpload(UserTraceConfigDto userTraceConfigDto);
    }

    public static class UploadBody {
        public final String businessType;
        public final long startTime;
        public final long endTime;
        public final boolean wifiOnly;
        public final String traceId;
        public final String extra;

        public UploadBody(String businessType, long startTime, long endTime, boolean wifiOnly, String traceId, String extra) {
            this.businessType = businessType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.wifiOnly = wifiOnly;
            this.traceId = traceId;
            this.extra = extra;
        }
    }

    public static class ReportBody {
        public final String businessType;
        public final long startTime;
        public final long endTime;
        public final boolean wifiOnly;
        public final String traceId;
        public final String reason;
        public final String detail;
        public final String fileName;
        public final String extra;

        public ReportBody(String businessType, long startTime, long endTime, boolean wifiOnly, String traceId,
                String reason, String detail, String fileName, String extra) {
            this.businessType = businessType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.wifiOnly = wifiOnly;
            this.traceId = traceId;
            this.reason = reason;
            this.detail = detail;
            this.fileName = fileName;
            this.extra = extra;
        }
    }

    public UploadManager(Settings settings) {
        this.settings = settings;
    }

    /** The log's appender; the logger flushes it itself before an upload. */
    public void setIAppender(Object appender) {
        this.appender = appender;
    }

    public void setReporterListener(ReportUploaderListener listener) {
        this.reporterListener = listener;
    }

    public void setUploaderListener(UploaderListener listener) {
        this.uploaderListener = listener;
    }

    public void sendMessageForUploadChecker(String businessType, String traceId, UploadCheckerListener listener) {
        if (listener != null) {
            listener.onDontNeedUpload("no pull request for " + businessType);
        }
    }

    public void sendMessageForUpload(UploadBody body, long delayMillis) {
        UploaderListener listener = uploaderListener;
        try {
            pack(body.businessType + "_" + body.traceId, body.startTime, body.endTime);
            if (listener != null) {
                listener.onUploaderSuccess();
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onUploaderFailed(String.valueOf(e.getMessage()));
            }
        }
    }

    public void sendMessageForReport(ReportBody body, long delayMillis) {
        ReportUploaderListener listener = reporterListener;
        try {
            File zip = pack(body.businessType + "_" + body.reason, body.startTime, body.endTime);
            if (listener != null) {
                listener.onReporterSuccess(new ResponseWrapper(0, zip.getAbsolutePath()));
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onReporterFailed(String.valueOf(e.getMessage()), body);
            }
        }
    }

    /**
     * Only regular files whose modification time lies within startTime..endTime (both ends
     * included) are added, flat by name. Without a cache dir the upload folder goes under the log
     * path, and when no file matches the zip is still written, empty.
     */
    private File pack(String name, long startTime, long endTime) throws IOException {
        String path = settings.getPath();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            throw new IOException("no log files in " + path);
        }
        String cacheDir = settings.getCacheDir() != null ? settings.getCacheDir() : path;
        File outDir = new File(cacheDir, "upload");
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        File zip = new File(outDir, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                long modified = file.lastModified();
                if (!file.isFile() || modified < startTime || modified > endTime) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }
}
