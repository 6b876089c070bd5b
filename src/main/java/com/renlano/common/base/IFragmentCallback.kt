/*
 * Declares one callback, onFragmentRefresh, for refresh operations inside a fragment.
 */
package com.renlano.common.base

/**
 * <p>
 * 定义fragment里面的操作回调
 */

interface IFragmentCallback {
    fun onFragmentRefresh()
}
