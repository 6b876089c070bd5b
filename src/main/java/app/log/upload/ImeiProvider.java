/*
 * Hands the logging settings an IMEI fixed at construction; getImei returns it unchanged, null
 * included.
 */
package app.log.upload;

import com.oplus.log.Settings;

public final class ImeiProvider
implements Settings.IImeiProvider {
    public final String imei;

    public ImeiProvider(String string) {
        this.imei = string;
    }

    @Override
    public final String getImei() {
        return this.imei;
    }
}
