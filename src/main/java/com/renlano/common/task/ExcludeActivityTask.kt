package com.renlano.common.task

/**
 * 表示包含需要排除的Activity Task
 */
interface ExcludeActivityTask {
    /**
     * 是否需要排除Activity的Task
     */
    fun hasExclude(): Boolean
}
