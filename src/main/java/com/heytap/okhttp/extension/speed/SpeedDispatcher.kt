package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import speed.SpeedDetector
import speed.SpeedManager

class SpeedDispatcher constructor(internal val speedManager: SpeedManager) {

    val speedDetector = SpeedDetector(speedManager)

    @get:JvmName("enableSpeedLimit")
    @set:JvmName("enableSpeedLimit")
    var enableSpeedLimit: Boolean = false

    /**
     * The period is converted to milliseconds: sampleRatio 2 with SECONDS gives 2000 ms. The first
     * sample also waits one full period.
     */
    fun registerSpeedListener(listener: SpeedListener, sampleRatio: Int, timeUnit: TimeUnit): Boolean {
        if (sampleRatio <= 0) {
            throw IllegalArgumentException("sample ratio must larger than 0")
        }
        val unit = TimeUnit.MILLISECONDS
        val sampleInterval = unit.convert(sampleRatio.toLong(), timeUnit)
        with(speedDetector) {
            // Locks the detector, the same monitor unregisterSpeedListener takes, so register and
            // unregister never interleave.
            synchronized(this) {
                // Only one listener at a time, and only while the executor is alive
                if (this.listener != null
                        || (this.callbackExecutor as ExecutorService).isShutdown) {
                    // An existing listener is never replaced; unregister first to register
                    // another.
                    return false
                }
                try {
                    this.listener = listener
                    this.sampleInterval = sampleInterval
                    scheduledTask = (this.callbackExecutor as ScheduledExecutorService).scheduleAtFixedRate(
                            sampler.value, sampleInterval, sampleInterval, unit)
                    return true
                } catch (e: RejectedExecutionException) {
                    // Clearing the listener on rejection lets a later call register again.
                    this.listener = null
                    return false
                }

            }
        }
    }


    /**
     * 在开启速度控制功能的开启状态下，需要调用该函数来指定[percentage],取值范围是`(0, 1]`。
     *
     * @throws IllegalArgumentException 设置[percentage]不在(0, 1]时抛出该异常
     *
     * @param percentage 动态限速因子，范围 `(0, 1]`
     * @param maxReadSpeed 作为限速基准的读速度
     */
    fun setDownSpeedLimit(percentage: Double, maxReadSpeed: Long) {
        if (percentage <= 0 || percentage > 1.0) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        // Zeroing readLimit clears any cap from setDownSpeedUpperBound, which had reset the factor
        // to 1.0.
        speedManager.readFactor = percentage
        speedManager.readLimit = 0
        speedDetector.maxReadSpeed = maxReadSpeed
    }

    /**
     * 在开启速度控制功能的开启状态下，需要调用该函数来指定[percentage],取值范围是`(0, 1]`。
     *
     * @throws IllegalArgumentException 设置[percentage]不在(0, 1]时抛出该异常
     *
     * @param percentage 动态限速因子，范围 `(0, 1]`，比如0.5代表着以当前检测到的读速度的50%作为限制值
     */
    fun setDownSpeedLimit(percentage: Double) {
        if (percentage <= 0 || percentage > 1.0) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.readFactor = percentage
        speedManager.readLimit = 0
        // The baseline is the read speed the detector last measured, not a value from the caller.
        speedDetector.maxReadSpeed = speedDetector.readSpeed
    }


    /**
     * Zero is rejected here, while the upper-bound setters accept it.
     */
    fun setDownSpeedLowerBound(speed: Long) {
        if (speed <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.defaultReadSpeed = speed
    }


    /*
    * Set the download speed to a certain value; Can only support integer
    *
    * @exception IllegalArgumentException -> speed must not be less than 0
    * */
    /**
     * 设置读速度的上限，对比[setDownSpeedLimit]，其属于硬性断言，接口调用时立即生效。
     *
     * @throws IllegalArgumentException 输入[speed]小于0
     *
     * @param speed       不小于0的Long值，表示了上限的值。
     */
    fun setDownSpeedUpperBound(speed: Long) {
        if (speed < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        // Resets any percentage set by setDownSpeedLimit, so only this cap is configured.
        speedManager.readLimit = speed
        speedManager.readFactor = 1.0
    }

    fun setUpSpeedLimit(percentage: Double, maxWriteSpeed: Long) {
        if (percentage <= 0 || percentage > 1.0) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        // Same rules as setDownSpeedLimit, applied to the write side.
        speedManager.writeFactor = percentage
        speedManager.writeLimit = 0
        speedDetector.maxWriteSpeed = maxWriteSpeed
    }

    /*
    * When enabling speed limit, this function must be called with a percentage in (0, 1].
    *
    * @exception IllegalArgumentException -> The percentage must be between 0~1
    * */
    fun setUpSpeedLimit(percentage: Double) {
        if (percentage <= 0 || percentage > 1.0) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.writeFactor = percentage
        speedManager.writeLimit = 0
        speedDetector.maxWriteSpeed = speedDetector.writeSpeed
    }


    fun setUpSpeedLowerBound(speed: Long) {
        if (speed <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.defaultWriteSpeed = speed
    }


    /*
    * Set the upload speed to a certain value; Can only support integer
    *
    * @exception IllegalArgumentException -> speed must not be less than 0
    * */
    fun setUpSpeedUpperBound(speed: Long) {
        if (speed < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.writeLimit = speed
        speedManager.writeFactor = 1.0
    }

    fun unregisterSpeedListener() {
        with(speedDetector) {
            synchronized(this) {
                // cancel(false) lets a sample that is already running finish. The listener is
                // cleared under the same lock that register checks.
                scheduledTask?.cancel(false)
                listener = null
            }
        }
    }
}
