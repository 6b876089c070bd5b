/*
 * Runs periodically for a CustomRetryPolicy and checks whether the active network is available or
 * connected, storing the result on the policy. When the network is up and retries remain, it calls
 * checkUpdate(true), uses one retry and cancels its own schedule. When the network is down or no
 * retries remain, it refills the retry count instead and the schedule keeps running.
 */
package httpdns.retry

import android.content.Context
import android.net.ConnectivityManager
import app.device.CloudHelper

/**
 * 网络状态重试任务
 */
class NetworkRetryTask (val owner: CustomRetryPolicy) : Runnable{
    override fun run() {
        if (!owner.mScheduleService!!.isShutdown) {
            val networkHelper = owner.networkHelper!!
            var t = false
            try {
                t =
                    ((networkHelper.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo)?.let {
                        it.isAvailable || it.isConnected
                    } ?: false
            } catch (e: Exception) {
                CloudHelper.configHolder?.error(
                    "c",
                    e.message ?: "isConnectNetError",
                    e,
                    arrayOf<Any>()
                )
            }
            owner.networkAvailable = t
            if (!Thread.currentThread().isInterrupted) {
                if (owner.networkAvailable && owner.retriesLeft > 0) {
                    owner.cloudConfig?.logger?.info(
                        "CustomPolicyTAG",
                        "custom retry policy netState:" + owner.networkAvailable + " start"
                    )
                    owner.cloudConfig?.checkUpdate(true)
                    owner.retriesLeft--
                    owner.cancelRetry()
                } else {
                    owner.retriesLeft = owner.maxRetries
                }
            } else {
                owner.cloudConfig?.logger?.info("CustomPolicyTAG", "custom retry policy exception")
            }
        }
    }

}
