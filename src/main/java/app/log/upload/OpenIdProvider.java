/*
 * Gives the logging settings device identifiers read from a StdId: getDuid and getOuid return its
 * duid and ouid fields, or null when no StdId was passed, while getGuid always returns an empty
 * string.
 */
package app.log.upload;

import com.oplus.log.Settings;

import app.track.StdId;

public final class OpenIdProvider
implements Settings.IOpenIdProvider {
    public final StdId deviceInfo;

    public OpenIdProvider(StdId stdId) {
        this.deviceInfo = stdId;
    }

    @Override
    public final String getDuid() {
        String string = null;
        StdId stdId = this.deviceInfo;
        if (stdId != null) {
            string = stdId.duid;
        }
        return string;
    }

    @Override
    public final String getGuid() {
        return "";
    }

    @Override
    public final String getOuid() {
        String string = null;
        StdId stdId = this.deviceInfo;
        if (stdId != null) {
            string = stdId.ouid;
        }
        return string;
    }
}
