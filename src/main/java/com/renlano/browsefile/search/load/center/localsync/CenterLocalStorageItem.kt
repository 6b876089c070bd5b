/*
 * One stored entry: a media id with a second number kept as lastModify. It is written as
 * "id-lastModify" and parsed back by convertToItem. Equality and hashing use both fields.
 */
package com.renlano.browsefile.search.load.center.localsync

data class CenterLocalStorageItem(var mediaId: Long, var lastModify: Long) {
    companion object {
        private const val KEY_CONNECT_LINE = "-"
        fun convertToItem(originStr: String): CenterLocalStorageItem? {
            val itemList = originStr.split(KEY_CONNECT_LINE)
            // Parts after the second are ignored. A part that is not a number becomes -1 for the
            // id or 0 for lastModify, so "42-x" yields (42, 0).
            if (itemList.size >= 2) {
                return CenterLocalStorageItem(itemList[0].toLongOrNull() ?: -1, itemList[1].toLongOrNull() ?: 0)
            }
            return null
        }
    }

    override fun toString(): String {
        return mediaId.toString() + KEY_CONNECT_LINE + lastModify.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CenterLocalStorageItem) {
            return false
        }
        if (mediaId != other.mediaId) {
            return false
        }
        if (lastModify != other.lastModify) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + lastModify.hashCode()
        return result
    }
}
