// Stand-in for the vendor UI kit's spring (outside code, not served): a damped spring moving its
// position toward endValue, one step a frame, telling its listeners after each step.
package spring

import android.view.Choreographer
import kotlin.math.abs

class Spring internal constructor() {
    class PhysicsState {
        @JvmField var position = 0.0
        @JvmField var velocity = 0.0
    }

    val currentState = PhysicsState()
    var endValue = 0.0
        private set
    private val listeners = mutableListOf<SimpleSpringListener>()
    private var running = false
    private var lastFrameNanos = 0L

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            val dt = if (lastFrameNanos == 0L) 0.016 else ((frameTimeNanos - lastFrameNanos) / 1e9).coerceIn(0.001, 0.064)
            lastFrameNanos = frameTimeNanos
            // tension 40, friction 7 (critically damped enough to settle in a few hundred ms)
            val force = 40.0 * (endValue - currentState.position) - 7.0 * currentState.velocity
            currentState.velocity += force * dt
            currentState.position += currentState.velocity * dt
            if (abs(endValue - currentState.position) < 0.5 && abs(currentState.velocity) < 0.5) {
                currentState.position = endValue
                currentState.velocity = 0.0
                running = false
            }
            listeners.toList().forEach { it.onSpringUpdate(this@Spring) }
            if (running) Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun addListener(listener: SimpleSpringListener): Spring {
        if (!listeners.contains(listener)) listeners.add(listener)
        return this
    }

    fun setStartValue(value: Double, setAtRest: Boolean): Spring {
        currentState.position = value
        endValue = value
        if (setAtRest) setAtRest()
        return this
    }

    fun animateBy(delta: Int): Spring {
        endValue = currentState.position + delta
        if (!running) {
            running = true
            lastFrameNanos = 0L
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
        return this
    }

    fun setAtRest(): Spring {
        endValue = currentState.position
        currentState.velocity = 0.0
        if (running) {
            running = false
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
        return this
    }
}
