package app.mode

import app.core.DeviceStdId

internal class FeatureFlagProvider : g7.b_2 {

    override fun a(): Boolean {
        // Reads DeviceStdId.enabled on every call, so changes apply without rebuilding.
        return DeviceStdId.enabled
    }
}
