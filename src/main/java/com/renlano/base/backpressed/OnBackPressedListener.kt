package com.renlano.base.backpressed

/**
 * 用于Activity中委托fragment处理backpress事件
 *
 */
interface OnBackPressedListener {
    /**
     * fragment实现，在fragment处理backpress事件
     * @return 是否被处理
     */
    fun onBackPressed(): Boolean
}
