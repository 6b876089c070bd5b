package com.renlano.base.splitwindow

/**
 * 分屏+折叠态
 */
interface OnFragmentFoldStateChangedListener {
    /**
     *
     *  folding 折叠态
     *  unFolding 多窗下展开态且韬大
     *  unFoldingSplitWindow 多窗下展开态且韬小
     */
    fun onFoldStateChanged(state: Int)
}
