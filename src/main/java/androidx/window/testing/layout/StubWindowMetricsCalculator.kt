/*
 * Declares StubWindowMetricsCalculator as a singleton object implementing the
 * WindowMetricsCalculator interface.
 */
package androidx.window.testing.layout

import androidx.window.layout.WindowMetricsCalculator

object StubWindowMetricsCalculator : WindowMetricsCalculator
