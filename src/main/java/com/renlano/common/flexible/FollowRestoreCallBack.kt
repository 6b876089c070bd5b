/*
 * Invoked by the runnable that FollowDialogRestoreUtils posts onto a view.
 */
package com.renlano.common.flexible

interface FollowRestoreCallBack {
    fun restoreCallBack()
}
