/*
 * Compares the full current media list with the last synced state and pushes only the differences
 * to CenterDbManager. doReveal sorts a copy of the list by id descending, encodes it like the
 * saved string and compares the two. When they differ, it either does a full sync, deletes every
 * saved id, or walks both sorted lists to find changes, depending on which side is empty. The new
 * string is saved only after the database calls succeed.
 */
package com.renlano.browsefile.search.load.center.localsync

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean

object CenterSyncManager {
    private const val TAG = "CenterSyncManager"

    /**
     * Items keep their given order, so the input must already be sorted for the string to match
     * the stored form.
     */
    private fun calculateNewSyncStr(totalList: MutableList<SearchInsertBean>?): String? {
        if (totalList.isNullOrEmpty()) {
            return null
        }
        return CenterLocalStorageManager.createStorageItemList(totalList, false).let {
            CenterLocalStorageBean(it).toString()
        }
    }

    private fun diffList(
        totalList: MutableList<SearchInsertBean>,
        storageList: MutableList<CenterLocalStorageItem>, updateList: MutableList<SearchInsertBean>, deleteList: MutableList<Long>
    ) {
        // Walks both lists, each sorted by id descending, and always moves past the larger id. An
        // exhausted side reads as id -1, so leftover entries on the other side go to the delete or
        // update branch. This assumes real ids are not negative.
        var totalPos = 0
        var storagePos = 0
        var curTotalItem = getCurItem(totalList, totalPos)
        var curStorageItem = getCurItem(storageList, storagePos)
        while (null != curTotalItem || null != curStorageItem) {
            val totalId = curTotalItem?.id ?: -1L
            val storageId = curStorageItem?.mediaId ?: -1L
            // Example: total ids [9, 5, 3] against stored [9, 7, 3]. 9 matches and is updated only
            // if its date differs. 7 is larger than 5, so 7 is deleted. 5 is then larger than 3,
            // so 5 is updated. Finally 3 matches.
            when (totalId.compareTo(storageId)) {
                -1 -> {
                    //本地记录中有，但totalList中已没有，需要添加到deleteList中
                    deleteList.add(curStorageItem!!.mediaId)
                    storagePos++
                    curStorageItem = getCurItem(storageList, storagePos)
                }
                1 -> {
                    //totalList中新增的item，需要添加到updateList中
                    updateList.add(curTotalItem!!)
                    totalPos++
                    curTotalItem = getCurItem(totalList, totalPos)
                }
                else -> {
                    //id相同，但修改时间不同，就将本地item待更新
                    if (curTotalItem?.date_modified != curStorageItem?.lastModify) {
                        if (null != curTotalItem) {
                            updateList.add(curTotalItem)
                        }
                    }
                    //两边的都遍历到下一个
                    totalPos++
                    curTotalItem = getCurItem(totalList, totalPos)
                    storagePos++
                    curStorageItem = getCurItem(storageList, storagePos)
                }
            }
        }
    }

    private fun diffListAndSync(totalList: MutableList<SearchInsertBean>, storageList: MutableList<CenterLocalStorageItem>): Boolean {
        val updateList = mutableListOf<SearchInsertBean>()
        val deleteList = mutableListOf<Long>()
        diffList(totalList, storageList, updateList, deleteList)
        if (updateList.isNotEmpty() || deleteList.isNotEmpty()) {
            // The delete runs only if the insert or update succeeded. With nothing to change this
            // returns false, so the caller does not rewrite the saved string.
            return CenterDbManager.insertOrUpdateDmp(updateList, false) &&
            CenterDbManager.deleteByMediaId(deleteList, false)
        }
        return false
    }

    private fun <T>getCurItem(list: MutableList<T>, pos: Int): T? {
        // Reading past the end throws, and the catch turns that into null, which diffList treats
        // as the end of that list.
        return try {
            list.get(pos)
        } catch (e: Exception) {
            //超过列表大小，触发OutOfBoundsException
            DebugUtil.d(TAG, "getCurItem: pos is $pos, error is ${e.message}")
            null
        }
    }

    private fun sortTotalList(totalList: MutableList<SearchInsertBean>?): MutableList<SearchInsertBean>? {
        if (totalList.isNullOrEmpty()) {
            return null
        }
        //按id降序排序的副本
        val copyList = totalList.toMutableList()
        // Sorting a copy leaves the caller's list in its original order.
        val comparator = Comparator<SearchInsertBean> { o1, o2 -> o2.id.compareTo(o1.id) }
        if (copyList.size > 1) {
            copyList.sortWith(comparator)
        }
        return copyList
    }

    fun doReveal(totalList: MutableList<SearchInsertBean>?, callDmpSyncWhenEmpty: Boolean) {
        val sortedTotalList = sortTotalList(totalList)
        val newSyncStr = calculateNewSyncStr(sortedTotalList)
        val savedSyncStr = CenterDbUtils.getSyncedMediaInfo()
        DebugUtil.d(TAG, "doReveal, callDmpSyncWhenEmpty= $callDmpSyncWhenEmpty " +
                "totalList.size is ${totalList?.size} savedSyncStr is $savedSyncStr, newSyncStr is $newSyncStr")
        // A null or blank new string never counts as unchanged, so an empty current list still
        // goes on to the branches below.
        if (!newSyncStr.isNullOrBlank() && savedSyncStr == newSyncStr) {
            //同步信息未变化，不执行任何动作
        } else {
            if (savedSyncStr.isNullOrEmpty()) {
                //savedSyncStr为空时只执行更新本地table数据
                val isSuccess = if (callDmpSyncWhenEmpty) CenterDbManager.notifyDmpAllSync() else CenterDbManager.insertOrUpdateDmp(sortedTotalList, false)
                if (isSuccess) {
                    //同步成功后保存同步信息
                    CenterDbUtils.saveSyncedMediaInfo(newSyncStr)
                }
            } else {
                if (newSyncStr.isNullOrEmpty()) {
                    //delete all
                    val convertList = CenterLocalStorageBean.convertStrToBean(savedSyncStr)
                    DebugUtil.d(TAG, "doReveal, delete convert list is ${convertList?.originList}")
                    // If the saved string decodes to no items, nothing is deleted and the saved
                    // string stays as it is.
                    if (!convertList?.originList.isNullOrEmpty()) {
                        val deleteList = mutableListOf<Long>()
                        convertList?.originList?.forEach {
                            deleteList.add(it.mediaId)
                        }
                        if (CenterDbManager.deleteByMediaId(deleteList, false)) {
                            CenterDbUtils.saveSyncedMediaInfo(newSyncStr)
                        }
                    }
                } else {
                    //数据比对updateList，deleteList
                    val convertList = CenterLocalStorageBean.convertStrToBean(savedSyncStr)
                    DebugUtil.d(TAG, "doReveal, diff convert list is ${convertList?.originList?.size} - ${convertList?.originList}")
                    if (!convertList?.originList.isNullOrEmpty()) {
                        // sortedTotalList is non-null here because newSyncStr is only non-empty
                        // when the list had items.
                        if (diffListAndSync(sortedTotalList!!, convertList?.originList!!)) {
                            CenterDbUtils.saveSyncedMediaInfo(newSyncStr)
                        }
                    }
                }
            }
        }
    }
}
