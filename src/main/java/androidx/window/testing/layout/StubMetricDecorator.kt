/*
 * Provides one shared experimental decorator instance whose decorate discards its argument and
 * returns the same StubWindowMetricsCalculator object for every input calculator.
 */
package androidx.window.testing.layout

import androidx.window.core.ExperimentalWindowApi
import androidx.window.layout.WindowMetricsCalculator
import androidx.window.layout.WindowMetricsCalculatorDecorator

/**
 * A decorator that replaces any [WindowMetricsCalculator] with [StubWindowMetricsCalculator].
 */
@ExperimentalWindowApi
object StubMetricDecorator : WindowMetricsCalculatorDecorator {

    override fun decorate(calculator: WindowMetricsCalculator): WindowMetricsCalculator {
        return StubWindowMetricsCalculator
    }
}
