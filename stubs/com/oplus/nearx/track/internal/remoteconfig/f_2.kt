// Stand-in for the statistics SDK's global remote config (obfuscated f_2): the SDK-wide config product
// (50351), held by the project's control in app/mode, in the SDK's test mode or not.
package com.oplus.nearx.track.internal.remoteconfig

import app.mode.GlobalConfigControl
import app.mode.enums.BuildMode
import device.stdid.DeviceStdId

class f_2 {
    companion object {
        internal val d: GlobalConfigControl? by lazy { GlobalConfigControl(DeviceStdId.mode == BuildMode.TEST) }
    }
}
