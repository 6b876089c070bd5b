package app.cydavia

/**
 * ReadImageTipsController asks this again on every run of its permission task.
 */
interface ForegroundChecker {
    /**
     * 判断当前是否处于前台
     * @return true 处于前台, false 不在前台
     */
    fun isForeground(): Boolean
}
