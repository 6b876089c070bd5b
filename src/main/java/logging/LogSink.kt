/*
 * Declares the info and error-with-throwable calls that a log backend must provide.
 */
package logging

interface LogSink {

    /**
     * 打印info级别的日志
     */
    fun i(tag: String?, msg: String?)

    /**
     * 打印错误日志
     */
    fun e(tag: String?, msg: String?, throwable: Throwable?)
}
