/*
 * Retry policy contract: init supplies config, context and params; callbacks report failures,
 * reset, release.
 */
package cloud.torbeto

import android.content.Context
import app.env.CloudConfig2

/**
 * 重试策略接口
 */
interface RetryPolicy {

    fun onRequestFailed(tag: String)


    fun onReset()

    fun onRelease()

    fun init(cloudConfigCtrl: CloudConfig2, context: Context, params: Map<String, String>)
}
