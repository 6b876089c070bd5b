package app.cloud;

import com.oplus.log.Settings;

import config.CloudSdkSettings;
import device.DeviceIdHelper;

/**
 * Supplies the log library's device identifiers from DeviceIdHelper, reading CloudSdkSettings.appContext on
 * every call.
 */
public final class OpenIdProviderImpl implements Settings.IOpenIdProvider {
    @Override
    public String getDuid() {
        return DeviceIdHelper.getStdId(CloudSdkSettings.appContext);
    }

    @Override
    public String getGuid() {
        return DeviceIdHelper.getGuid(CloudSdkSettings.appContext);
    }

    @Override
    public String getOuid() {
        return DeviceIdHelper.getSecondaryId(CloudSdkSettings.appContext);
    }
}
