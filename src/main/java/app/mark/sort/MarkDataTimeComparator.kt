/*
 * Orders mark beans by ascending timeInMills; a null argument makes `!!` throw a
 * NullPointerException.
 */
package app.mark.sort

import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.comparisons.compareValues
import java.util.Comparator

class MarkDataTimeComparator : Comparator<MarkDataBean?>{
    override fun compare(o1: MarkDataBean?, o2: MarkDataBean?): Int {
        return compareValues(o1!!.timeInMills, o2!!.timeInMills)
    }

}
