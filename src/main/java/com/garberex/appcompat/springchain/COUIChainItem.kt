package com.garberex.appcompat.springchain

import android.view.View
import com.garberex.appcompat.springchain.api.IChainItem

/**
 * Position defaults to 0 and size to 1 until set.
 */
class COUIChainItem(
    private var proxyView: View?,
    override var itemX: Int = 0,
    override var itemY: Int = 0,
    override var itemWidth: Int = 1,
    override var itemHeight: Int = 1,
    override var skipSpringChainCalc: Boolean = false
) : IChainItem {

    /**
     * 设置布局大小
     * @param itemWidth 布局宽度
     * @param itemHeight 布局高度
     */
    override fun setItemSize(itemWidth: Int, itemHeight: Int) {
        this.itemWidth = itemWidth
        this.itemHeight = itemHeight
    }

    /**
     * 设置布局坐标
     * @param x item x
     * @param y item y
     */
    override fun setItemXY(x: Int, y: Int) {
        this.itemX = x
        this.itemY = y
    }

    /**
     * 设置代理View，用于改写target x/y
     * @param proxyView 代理控件
     */
    override fun setProxyView(proxyView: View) {
        // Springs move this view through translation only. itemX and itemY stay unchanged.
        this.proxyView = proxyView
    }

    /**
     * Spring修改item的x
     * @param x spring x
     */
    override fun updateSpringX(x: Float) {
        // With no proxy view, spring updates are ignored.
        proxyView?.translationX = x
    }

    /**
     * Spring修改item的y
     * @param y spring y
     */
    override fun updateSpringY(y: Float) {
        proxyView?.translationY = y
    }
}
