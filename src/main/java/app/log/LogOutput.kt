package app.log

/**
 * 日志输出接口。
 *
 * 定义在对应级别上输出的接口。
 */
interface LogOutput {
    /**
     * v级别日志
     * @param tag 日志标识
     * @param msg 输出消息
     * @param t 出错的异常信息
     */
    fun v(tag: String?, msg: String?, t: Throwable?)

    /**
     * d级别日志
     * @param tag 日志标识
     * @param msg 输出消息
     * @param t 出错的异常信息
     */
    fun d(tag: String?, msg: String?, t: Throwable?)

    /**
     * i级别日志
     * @param tag 日志标识
     * @param msg 输出消息
     * @param t 出错的异常信息
     */
    fun i(tag: String?, msg: String?, t: Throwable?)

    /**
     * w级别日志
     * @param tag 日志标识
     * @param msg 输出消息
     * @param t 出错的异常信息
     */
    fun w(tag: String?, msg: String?, t: Throwable?)

    /**
     * e级别日志
     * @param tag 日志标识
     * @param msg 输出消息
     * @param t 出错的异常信息
     */
    fun e(tag: String?, msg: String?, t: Throwable?)
}
