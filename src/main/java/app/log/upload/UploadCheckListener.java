/*
 * Reacts to the upload check: on a need-upload result it confirms the trace config names the
 * package stored on the shared HLogManager, then asks that manager's logger to upload the
 * requested time range; other outcomes are only logged.
 */
package app.log.upload;

import android.text.TextUtils;

import com.oplus.log.Logger;
import com.oplus.log.uploader.UploadManager;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import app.utils.TrackExtKt;
import util.LogUtil;
public final class UploadCheckListener
implements UploadManager.UploadCheckerListener {
    public final HLogManager hlogManager;

    public UploadCheckListener(HLogManager hLogManager) {
        this.hlogManager = hLogManager;
    }

    @Override
    public final void onDontNeedUpload(String string) {
        TrackExtKt.logger.log("HLog", LogUtil.concat("onDontNeedUpload. reason:", string), null);
    }

    @Override
    public final void onNeedUpload(UserTraceConfigDto userTraceConfigDto) {
        // TextUtils.equals counts two nulls as equal, so a null packageName matches a config whose
        // trace package is also null.
        if (userTraceConfigDto != null && TextUtils.equals(this.hlogManager.packageName, userTraceConfigDto.getTracePkg())) {
            TrackExtKt.logger.log("HLog", "onNeedUpload tracePkg:" + userTraceConfigDto.getTracePkg() + " traceId:" + userTraceConfigDto.getTraceId(), null);
            Logger logger = this.hlogManager.logger;
            if (logger != null) {
                // The trace id is sent in its string form, and force is true only when getForce()
                // is exactly 1, so 0 and 2 both give false.
                logger.upload("log_record", String.valueOf(userTraceConfigDto.getTraceId()), userTraceConfigDto.getBeginTime(), userTraceConfigDto.getEndTime(), userTraceConfigDto.getForce() == 1, "");
            }
            return;
        }
        TrackExtKt.logger.log("HLog", "onNeedUpload check packageName exception", null);
    }
}
