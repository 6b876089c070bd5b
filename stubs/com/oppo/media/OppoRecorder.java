// Stand-in for the device's OppoRecorder, the older brand's name for the same vendor recorder as
// OplusRecorder: it records through the OplusRecorder stand-in (the platform MediaRecorder).
package com.oppo.media;

import com.oplus.media.OplusRecorder;

public class OppoRecorder extends OplusRecorder {
}
