/*
 * Four outcomes of a selection attempt, each meaning given in its constant's comment.
 */
package app.select

enum class SelectResult {

    /**
     * 成功
     */
    SUCCESSFUL,

    /**
     * 重新注册
     */
    REREGISTER,

    /**
     * 取消
     */
    CANCELLED,

    /**
     * 已选择
     */
    ALREADY_SELECTED;
}
