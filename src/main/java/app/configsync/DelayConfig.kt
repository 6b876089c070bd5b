/*
 * Turns a comma-separated server setting into IntervalTimeParams, converting minute values to
 * milliseconds and picking one interval at random; malformed input yields all zeros.
 */
package app.configsync

import app.cloud.area.CloudConfigCtrl
import app.log.LogOutput
import kotlin.random.Random

internal class DelayConfig(cloudConfigCtrl: CloudConfigCtrl) {
    var timestamp: Long = 0
    var params = IntervalTimeParams()
    private val logger: LogOutput

    init {
        val logger2 = cloudConfigCtrl.logger
        logger = logger2
    }

    /**
     * Needs exactly six fields, for example "1,2,4,10,5,6" gives switch 1, intervalRandom between
     * 120000 and 240000, maxInterval 600000, discreteTime1 300000 and discreteTime2 360000.
     */
    fun parseParams(configsStr: String) {
        val params = IntervalTimeParams()
        try {
            val split = configsStr.split(",")
            if (split.size == 6) {
                // A non-number, or a lower bound above the upper one (an empty range, so random
                // throws), lands in the catch and gives the zero defaults.
                listOf(
                    split[0].toLong(),
                    // random value between the two minute bounds, in milliseconds
                    (split[1].toLong() * 60 * 1000..split[2].toLong() * 60 * 1000).random(Random.Default),
                    split[3].toLong() * 60 * 1000,
                    split[4].toLong() * 60 * 1000,
                    split[5].toLong() * 60 * 1000
                )
            } else {
                logger.log("Delay", "服务端设置未配置离散参数或格式不正确")
                defaultValues
            }
        } catch (l: Exception) {
            logger.log("Delay", "服务端设置未配置离散参数或格式不正确")
            defaultValues
        }.apply {
            params.decentralizedSwitch = get(0)
            params.intervalRandom = get(1)
            params.maxInterval = get(2)
            params.discreteTime1 = get(3)
            params.discreteTime2 = get(4)
        }

        // Built in a local and assigned once, so the field is replaced whole rather than edited in
        // place.
        this.params = params
    }
    companion object {
        private val defaultValues: List<Long> = listOf<Long>(0L,0L,0L,0L,0L,0L)
    }

}
