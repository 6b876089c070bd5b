package httpdns.retry

import android.content.Context
import app.cloud.area.CloudConfigCtrl

/**
 * DNS请求失败重试策略。
 */
interface RetryPolicy {
    /**
     * 获取重试间隔（毫秒）。
     */
    fun getRetryInterval(): Long

    /**
     * 失败时调用。
     */
    fun onFailure(tag: String)

    /**
     * 重置策略状态。
     */
    fun reset()

    /**
     * 初始化操作。
     */
    fun init(
        cloudConfigCtrl: CloudConfigCtrl,
        context: Context,
        extras: Map<String, String>,
    )
}
