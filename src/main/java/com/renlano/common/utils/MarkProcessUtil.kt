/*
 * Combines and compares lists of marks, matching marks only by timeInMills. mergeOldAndNewMarkList
 * builds a sorted union that keeps the first mark seen at each time. diffMarkList splits two lists
 * into marks to add, update and delete. Ordering comes from MarkDataBean's natural ordering.
 */
package com.renlano.common.utils

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import java.util.Collections

object MarkProcessUtil {
    const val TAG = "MarkProcessUtil"

    data class MarkDiffResult(
        var addMarks: List<MarkDataBean>,
        var updateMarks: List<MarkDataBean>,
        var deleteMarks: List<MarkDataBean>
    )

    /**
     * 合并标记：新标记的时间在旧列表中不存在时才加入
     */
    @JvmStatic
    fun mergeOldAndNewMarkList(
        oldMarkDataBean: MutableList<MarkDataBean>,
        newMarkDataBean: MutableList<MarkDataBean>
    ): MutableList<MarkDataBean> {
        /**
         * Every old mark is kept, even two at the same time. A new mark is added only if no mark
         * already merged, including earlier new ones, has its time: old [1000, 3000] and new
         * [2000, 3000, 2000] give [1000, 2000, 3000].
         */
        val mergeList = ArrayList<MarkDataBean>()
        mergeList.addAll(oldMarkDataBean)
        if (newMarkDataBean.isNotEmpty()) {
            for (bean in newMarkDataBean) {
                var checkResult = true
                if (mergeList.isEmpty()) {
                    checkResult = true
                } else {
                    for (oldBean in mergeList) {
                        if (bean.timeInMills == oldBean.timeInMills) {
                            checkResult = false
                            break
                        }
                    }
                }
                if (checkResult) {
                    mergeList.add(bean)
                }
            }
        }
        Collections.sort(mergeList)
        return mergeList
    }

    fun diffMarkList(oldMarks: List<MarkDataBean>,newMarks: List<MarkDataBean>): MarkDiffResult {
        DebugUtil.i(TAG, "diffMarkList ")
        val addMarks = ArrayList<MarkDataBean>()
        val updateMarks = ArrayList<MarkDataBean>()
        val deleteMarks = ArrayList<MarkDataBean>()
        val updateOldMarks = ArrayList<MarkDataBean>()
        // Both input lists are sorted in place, so callers see them reordered.
        Collections.sort(oldMarks)
        Collections.sort(newMarks)
        deleteMarks.addAll(oldMarks)
        // A new mark whose time matches an old one goes to updates as the new object, and
        // unmatched new marks become additions. Old [1000, 2000] and new [2000, 5000] give add
        // [5000], update [2000] and delete [1000].
        newMarks.forEach { item1 ->
            var find = false
            for (item in oldMarks) {
                if (item1.timeInMills == item.timeInMills) {
                    find = true
                    updateMarks.add(item1)
                    updateOldMarks.add(item)
                    break
                }
            }
            if (!find) {
                addMarks.add(item1)
            }
        }
        // Matched old marks are removed by equality, so what is left are the old marks no new mark
        // matched.
        deleteMarks.removeAll(updateOldMarks)
        return MarkDiffResult(addMarks, updateMarks, deleteMarks)
    }


}
