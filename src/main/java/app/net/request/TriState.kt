/*
 * Three-valued flag whose internal value maps NONE, TRUE and FALSE to -1, 1 and 0.
 */
package app.net.request

/**
 * 三态枚举（用于标记状态）
 */
enum class TriState(internal val value: Int) {
    NONE(-1),
    TRUE(1),
    FALSE(0)
}
