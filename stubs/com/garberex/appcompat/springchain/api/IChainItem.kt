// Stand-in for the vendor UI kit's IChainItem: an item moved by a spring chain.
package com.garberex.appcompat.springchain.api

import android.view.View

interface IChainItem {
    var itemX: Int
    var itemY: Int
    var itemWidth: Int
    var itemHeight: Int
    var skipSpringChainCalc: Boolean

    fun setItemSize(itemWidth: Int, itemHeight: Int)

    fun setItemXY(x: Int, y: Int)

    fun setProxyView(proxyView: View)

    fun updateSpringX(x: Float)

    fun updateSpringY(y: Float)
}
