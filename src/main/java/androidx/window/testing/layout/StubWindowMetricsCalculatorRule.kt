/*
 * Declares StubWindowMetricsCalculatorRule as a JUnit TestRule marked with ExperimentalWindowApi.
 */
package androidx.window.testing.layout

import androidx.window.core.ExperimentalWindowApi

import org.junit.rules.TestRule

@ExperimentalWindowApi
class StubWindowMetricsCalculatorRule : TestRule
