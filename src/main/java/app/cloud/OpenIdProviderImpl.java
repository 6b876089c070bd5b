package app.cloud;

import com.oplus.log.Settings;

import config.Logger2;
import device.DeviceIdHelper;

/**
 * Supplies the log library's device identifiers from DeviceIdHelper, reading Logger2.appContext on
 * every call.
 */
public final class OpenIdProviderImpl implements Settings.IOpenIdProvider {
    @Override
    public String getDuid() {
        return DeviceIdHelper.getStdId(Logger2.appContext);
    }

    @Override
    public String getGuid() {
        return DeviceIdHelper.getGuid(Logger2.appContext);
    }

    @Override
    public String getOuid() {
        return DeviceIdHelper.getSecondaryId(Logger2.appContext);
    }
}
