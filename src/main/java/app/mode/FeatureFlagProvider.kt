package app.mode

import app.request.RequestListener
import device.stdid.DeviceStdId

internal class FeatureFlagProvider : RequestListener {

    override fun onEvent() {
    }

    override fun isEnabled(): Boolean {
        // Reads DeviceStdId.isEnabled on every call, so changes apply without rebuilding.
        return DeviceStdId.isEnabled
    }
}
