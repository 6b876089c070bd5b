/*
 * Declared from most verbose to none, so ordinal comparison ranks them.
 */
package app.log

/**
 * 日志级别枚举
 */
enum class LogLevel2 {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE,
}
