/*
 * Keeps the saved sync string in step with changes to the media list. The saved list is kept
 * sorted by mediaId in descending order, because updateList and deleteList find entries by binary
 * search with that same ordering. The update and delete paths read the stored string through
 * getSavedSyncInfo and change the decoded list in place. They then re-encode it through
 * CenterLocalStorageBean and write it back with CenterDbUtils.saveSyncedMediaInfo.
 */
package com.renlano.browsefile.search.load.center.localsync

import accessibility.RecordItem

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean

import java.util.Collections

object CenterLocalStorageManager {
    private const val TAG = "CenterLocalStorageManager"

    @JvmStatic
    fun <T> calUpdateListToLocal(list: List<T>): CenterLocalStorageBean? {
        var centerLocalStorageBean: CenterLocalStorageBean? = null
        if (list.isEmpty()) {
            return centerLocalStorageBean
        }
        val savedSyncInfo = getSavedSyncInfo()
        val originList = savedSyncInfo?.originList
        DebugUtil.d(TAG, "updateListToLocal, originList is $originList")
        if (originList.isNullOrEmpty()) {
            val createList = createStorageItemList(list)
            centerLocalStorageBean = CenterLocalStorageBean(createList)
        } else {
            updateList(list, originList)
            centerLocalStorageBean = CenterLocalStorageBean(originList)
        }
        return centerLocalStorageBean
    }

    @JvmStatic
    private fun <T> createStorageItem(curItem: T): CenterLocalStorageItem? {
        // For RecordItem the fileSize fills the lastModify slot. Types not listed here give null
        // and are skipped by the callers.
        val storageItem = when (curItem) {
            is RecordItem -> {
                CenterLocalStorageItem(curItem.mediaId, curItem.fileSize)
            }
            is SearchInsertBean -> {
                CenterLocalStorageItem(curItem.id, curItem.date_modified)
            }
            is CenterLocalStorageItem -> {
                curItem
            }
            else -> {
                null
            }
        }
        return storageItem
    }

    @JvmStatic
    fun <T> createStorageItemList(list: List<T>, needSort: Boolean = true): MutableList<CenterLocalStorageItem> {
        val createList = mutableListOf<CenterLocalStorageItem>()
        list.forEach { item ->
            createStorageItem(item)?.let { createList.add(it) }
        }
        val comparator = Comparator<CenterLocalStorageItem> { o1, o2 -> o2.mediaId.compareTo(o1.mediaId) }
        // Callers whose input is already in descending id order can pass needSort = false to skip
        // the sort.
        if (needSort && createList.size > 1)
            createList.sortWith(comparator)
        return createList
    }

    @JvmStatic
    fun deleteList(list: List<Long>, originList: MutableList<CenterLocalStorageItem>) {
        list.forEach { mediaId ->
            val storageItem = CenterLocalStorageItem(mediaId, 0)
            val comparator = Comparator<CenterLocalStorageItem> { o1, o2 -> o2.mediaId.compareTo(o1.mediaId) }
            // If the same id is stored twice, only the entry binarySearch lands on is removed.
            val findItemPos = Collections.binarySearch(originList, storageItem, comparator)
            DebugUtil.d(TAG, "deleteList, find item pos is $findItemPos")
            if (findItemPos >= 0) {
                originList.removeAt(findItemPos)
            }
        }
    }

    @JvmStatic
    fun deleteListToLocal(list: MutableList<Long>) {
        if (list.isEmpty()) {
            return
        }
        val savedSyncInfo = getSavedSyncInfo()
        val originList = savedSyncInfo?.originList
        DebugUtil.d(TAG, "deleteListToLocal, originList is $originList")
        // With nothing saved there is nothing to delete, and the stored string is left unchanged.
        if (originList.isNullOrEmpty()) {
            return
        }
        deleteList(list, originList)
        CenterLocalStorageBean(originList).toString().let { modifyStr ->
            CenterDbUtils.saveSyncedMediaInfo(modifyStr)
            DebugUtil.d(TAG, "deleteListToLocal, modifyStr is $modifyStr")
        }
    }

    @JvmStatic
    private fun getSavedSyncInfo(): CenterLocalStorageBean? {
        // An empty or null stored string means no saved state. A non-empty one that fails to
        // decode still yields a bean, but its originList is null.
        val savedSyncInfo = CenterDbUtils.getSyncedMediaInfo()
        if (savedSyncInfo.isNullOrEmpty()) {
            return null
        }
        return CenterLocalStorageBean.convertStrToBean(savedSyncInfo)
    }

    @JvmStatic
    fun <T> updateList(list: List<T>, originList: MutableList<CenterLocalStorageItem>) {
        list.forEach { curItem ->
            val storageItem = createStorageItem(curItem)
            storageItem?.let { item ->
                val comparator = Comparator<CenterLocalStorageItem> { o1, o2 -> o2.mediaId.compareTo(o1.mediaId) }
                val findItemPos = Collections.binarySearch(originList, item, comparator)
                DebugUtil.d(TAG, "updateList, find item pos is $findItemPos")
                if (findItemPos >= 0) {
                    // An existing id is replaced, so the newer lastModify overwrites the saved
                    // one.
                    originList.set(findItemPos, item)
                } else {
                    //未找到时binarySearch返回(-(插入位置) - 1)
                    val newPos = -findItemPos - 1
                    // Example: with ids [9, 5, 2], inserting 7 gives -2, so newPos is 1 and the
                    // list becomes [9, 7, 5, 2]. Inserting 1 gives -4, so newPos is 3, equal to
                    // the size, and the item is appended.
                    if (newPos >= originList.size) {
                        originList.add(item)
                    } else {
                        originList.add(newPos, item)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun <T> updateListToLocal(list: List<T>) {
        // Nothing is saved when the input list is empty.
        calUpdateListToLocal(list)?.let {
            val modifyStr = it.toString()
            DebugUtil.d(TAG, "updateListToLocal, modifyStr is $modifyStr")
            CenterDbUtils.saveSyncedMediaInfo(modifyStr)
        }
    }
}
