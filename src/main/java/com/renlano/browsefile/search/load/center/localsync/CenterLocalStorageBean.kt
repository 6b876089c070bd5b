/*
 * Packs a list of id and modification pairs into one compressed string and back, to hold the last
 * synced state. toString joins each item's own text with commas and compresses it through
 * GzipUtil. It caches the result. convertStrToBean reverses this: it uncompresses, splits on
 * commas and parses each piece with CenterLocalStorageItem.convertToItem.
 */
package com.renlano.browsefile.search.load.center.localsync

import com.renlano.base.utils.DebugUtil

class CenterLocalStorageBean(val originList: MutableList<CenterLocalStorageItem>?) {
    private var zipStr: String? = null

    companion object {
        private const val KEY_CONNECT_DOT = ","
        private const val TAG = "CenterLocalStorageBean"

        /**
         * Returns null for empty input or an empty uncompressed result. Pieces that convertToItem
         * rejects are dropped, so the list can come back shorter than it was stored, or empty.
         */
        private fun convertStrToList(gzipStr: String?): MutableList<CenterLocalStorageItem>? {
            if (gzipStr.isNullOrEmpty()) {
                return null
            }
            val origin = GzipUtil.uncompress(gzipStr)
            if (origin.isNullOrEmpty()) {
                return null
            }
            val originList = origin.split(KEY_CONNECT_DOT)
            if (originList.isEmpty()) {
                return null
            }

            val localStorageList = mutableListOf<CenterLocalStorageItem>()
            originList.forEach { curStr ->
                val item = CenterLocalStorageItem.convertToItem(curStr)
                if (null != item) {
                    localStorageList.add(item)
                }
            }
            return localStorageList
        }

        fun convertStrToBean(curStr: String): CenterLocalStorageBean? {
            DebugUtil.d(TAG, "convertStrToBean curStr is $curStr")
            return if (curStr.isNotEmpty()) {
                CenterLocalStorageBean(convertStrToList(curStr))
            } else {
                null
            }
        }
    }

    /**
     * The string is built only once. While zipStr holds a value, later changes to originList do
     * not show up in toString.
     */
    private fun initGzipStrIfNecessary() {
        if ((zipStr.isNullOrEmpty())
            && null != originList && originList.isNotEmpty()) {
            val builder = StringBuilder()
            originList.forEach { item -> builder.append(item.toString()).append(KEY_CONNECT_DOT) }
            // Cuts off the trailing comma, so items (9,3) and (5,1) give "9-3,5-1" before
            // compression.
            val origin = builder.substring(0, builder.length - KEY_CONNECT_DOT.length)
            DebugUtil.d(TAG, "initGzipStrIfNecessary, origin is $origin")
            zipStr = GzipUtil.compress(origin)
        }
    }

    override fun toString(): String {
        initGzipStrIfNecessary()
        // A null or empty originList leaves zipStr null, so the result is an empty string.
        return zipStr ?: ""
    }
}
