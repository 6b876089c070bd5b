/*
 * Adds the list to the helper's picture adapter and returns addAll's result, or -1 when there is
 * no adapter.
 */
package app.cydavia

import com.renlano.common.databean.MarkMetaData
import java.util.ArrayList

class MarkInsertFunction(private val helper: DraviRiaRecommendHelper) : (ArrayList<MarkMetaData>) -> Int {
    override fun invoke(it: ArrayList<MarkMetaData>): Int {
        return helper.pictureAdapter?.addAll(it) ?: -1
    }
}
