/*
 * Builds the periodic sampling task: each run drains the byte counters filled by the throttled
 * streams, converts them to per-interval speeds, and reports both directions to the listener with
 * the manager's factors.
 */
package speed

class SpeedSampler(val speedDetector: SpeedDetector) : Function0<Runnable> {
    override fun invoke(): Runnable {
        return object : Runnable {
            override fun run() {
                // getAndSet(0) reads and resets in one step, so bytes added during this run count
                // toward the next sample.
                val upSpeed =
                    speedDetector.writeCounter.value.getAndSet(0).toDouble() / speedDetector.sampleInterval
                // 1000 / 1024
                val upSpeedKB = upSpeed * 0.9765625

                val downSpeed =
                    speedDetector.readCounter.value.getAndSet(0).toDouble() / speedDetector.sampleInterval
                val downSpeedKB = downSpeed * 0.9765625

                // KB is bytes times 1000/1024, so this stores the per-interval byte count times
                // 1000; e.g. 2048 bytes over interval 1 gives 2000 KB and 2048000.
                speedDetector.writeSpeed = (upSpeedKB * 1024).toLong()
                speedDetector.readSpeed = (downSpeedKB * 1024).toLong()

                // Set only while not positive, so a zero sample leaves it for a later run to fill.
                if (speedDetector.maxReadSpeed <= 0) {
                    speedDetector.maxReadSpeed = speedDetector.readSpeed
                }
                if (speedDetector.maxWriteSpeed <= 0) {
                    speedDetector.maxWriteSpeed = speedDetector.writeSpeed
                }

                speedDetector.listener?.upSpeedCallback(
                    upSpeedKB,
                    speedDetector.manager.writeFactor
                )
                speedDetector.listener?.downSpeedCallback(
                    downSpeedKB,
                    speedDetector.manager.readFactor
                )
            }
        }
    }
}
