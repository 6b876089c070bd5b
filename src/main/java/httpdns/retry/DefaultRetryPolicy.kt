/*
 * Implements RetryPolicy without retrying: a failure only logs through the cloud config's logger,
 * reset does nothing, and the interval is fixed at 30000 milliseconds.
 */
package httpdns.retry

import android.content.Context
import app.cloud.area.CloudConfigCtrl

/**
 * HTTPDNS 默认重试策略（无重试逻辑）。
 * 失败时仅记录日志；间隔固定为 30 秒。
 */
class DefaultRetryPolicy : RetryPolicy {

    private var cloudConfig: CloudConfigCtrl? = null

    override fun onFailure(tag: String) {
        cloudConfig?.logger?.info("DefaultRetryPolicyTAG", "request failed.....default policy catch")
    }

    override fun reset() {}

    override fun getRetryInterval(): Long {
        return 30_000
    }

    override fun init(cloudConfigCtrl: CloudConfigCtrl, context: Context, extras: Map<String, String>) {
        this.cloudConfig = cloudConfigCtrl
    }
}
