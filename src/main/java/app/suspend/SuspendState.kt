/*
 * Three coroutine suspension states, each meaning given in its constant's comment.
 */
package app.suspend

enum class SuspendState {

    /**
     * 协程被挂起
     */
    COROUTINE_SUSPENDED,

    /**
     * 初始状态,当前没有挂起任何协程
     */
    UNDECIDED,

    /**
     * 恢复挂起的协程
     */
    RESUMED;
}
