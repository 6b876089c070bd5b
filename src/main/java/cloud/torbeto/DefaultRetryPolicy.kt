/*
 * Fallback retry policy that only logs each failed request; reset and release do nothing.
 */
package cloud.torbeto

import android.content.Context
import app.env.CloudConfig2

class DefaultRetryPolicy : RetryPolicy {

    private var cloudConfigCtrl: CloudConfig2? = null
    override fun onRequestFailed(tag: String) {
        // Does nothing until init has stored a config, or when its logger is null.
        cloudConfigCtrl?.logger?.info("DefaultRetryPolicyTAG", "request failed.....default policy catch", null)
    }

    override fun onReset() {

    }

    override fun onRelease() {

    }

    override fun init(cloudConfigCtrl: CloudConfig2, context: Context, params: Map<String, String>) {
        this.cloudConfigCtrl = cloudConfigCtrl
    }
}
