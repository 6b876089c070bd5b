/*
 * Declares a source of trace sampling ratios, read once or observed over time.
 */
package app.trace3

import app.observable.Observable
import com.heytap.okhttp.trace.SampleRatioEntity

/**
 * 提供链路跟踪采样率
 */
interface SampleRatioProvider {

    fun getSampleRatio(): SampleRatioEntity

    fun getSampleRatioFlow(): Observable<SampleRatioEntity>
}
