/*
 * Retries a failed request by checking the network every 30 seconds on a single-thread scheduler,
 * and reports a tracking event once no retries are left. init must run first, because onFailure
 * and the scheduled NetworkRetryTask use the context, report parameters and network helper that it
 * sets. The task reads retriesLeft and networkAvailable, decrements the count and cancels the
 * schedule through cancelRetry, so these fields are shared between the caller's thread and the
 * scheduler thread.
 */
package httpdns.retry

import android.content.Context
import app.cloud.area.CloudConfigCtrl
import app.buildinfo2.NetworkStatus
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * HTTPDNS 重试策略（基于固定间隔 + 指定次数的重试策略）
 */
class CustomRetryPolicy : RetryPolicy {

    var cloudConfig: CloudConfigCtrl? = null
    /**
     * 重试计划任务
     */
    private var retryFuture: ScheduledFuture<*>? = null
    /**
     * 网络是否可用
     */
    var networkAvailable: Boolean = false
    var networkHelper: NetworkStatus? = null
    /**
     * 上下文
     */
    private var context: Context? = null
    private var reportParams: LinkedHashMap<String, String>? = null

    /**
     * 重试最大次数
     */
    var maxRetries = 3

    /**
     * 重试间隔（秒）
     */
    private var retryIntervalSeconds = 30L
    private var currentTag: String = ""

    /**
     * 剩余重试次数
     */
    var retriesLeft = 3

    /**
     * 创建任务调度池，为该调度程序创建一个单线程池
     */
    var mScheduleService: ScheduledExecutorService? =
        Executors.newScheduledThreadPool(1)

    override fun onFailure(tag: String) {
        // A repeated failure with the same tag is ignored; only a tag that differs from the
        // previous one starts a retry or a report.
        if (currentTag != tag) {
            currentTag = tag
            if (retriesLeft > 0) {
                // Any earlier schedule is cancelled first, so only one check runs at a time.
                if (retryFuture != null) {
                    cancelRetry()
                }
                retryFuture = mScheduleService!!.scheduleAtFixedRate(
                    NetworkRetryTask(this),
                    retryIntervalSeconds,
                    retryIntervalSeconds,
                    TimeUnit.SECONDS
                )
            } else {
                // With no retries left, the count is refilled to maxRetries before reporting, so
                // the next new tag starts retrying again.
                retriesLeft = maxRetries
                cloudConfig?.track(
                    context!!, "10013", reportParams!!.apply {
                        put("time_stamp", System.currentTimeMillis().toString())
                        put(
                            "step", if (networkAvailable) {
                                "-10"
                            } else {
                                "-9"
                            }
                        )
                        put("is_success", false.toString())
                        put(
                            "error_message",
                            if (networkAvailable) {
                                "网络处于连接状态....重试失败"
                            } else {
                                "网络处于关闭状态....重试失败"
                            }
                        )
                    }.toMap()
                )
            }

        }
    }

    /**
     * 取消计划任务
     */
    fun cancelRetry() {
        if (retryFuture != null) {
            cloudConfig?.logger?.info("CustomPolicyTAG", "custom retry policy cancel Task")
            // 如果任务已经完成或已经被取消，则返回false；否则，如果在调用此方法时，任务既没执行也没取消，则此任务将被取消
            if (retryFuture?.cancel(true) == true) {
                retryFuture = null
            }
        }
    }

    override fun reset() {
        retriesLeft = maxRetries
    }

    override fun getRetryInterval(): Long {
        // Converts seconds to milliseconds: 30 gives 30000.
        return retryIntervalSeconds * 1_000
    }

    override fun init(cloudConfigCtrl: CloudConfigCtrl, context: Context, extras: Map<String, String>) {
        this@CustomRetryPolicy.context = context
        this.cloudConfig = cloudConfigCtrl
        this.networkHelper = NetworkStatus(context)
        // toMutableMap returns a LinkedHashMap, so the cast holds and insertion order is kept.
        this.reportParams = extras.toMutableMap<String, String>() as
                    LinkedHashMap<String, String>
        reportParams!!["net_type"] = NetworkStatus.getNetworkType(context)
        reportParams!!["client_version"] = "2.4.2.5"
    }
}
