/*
 * Orders pictures by dateTaken and, as a side effect, sets the view model's hasCloseTimestamps
 * once any compared pair's recordTime values differ by under 1000.
 */
package app.ellatia

import com.renlano.record.draviria.PopPicture
import kotlin.math.abs

class PictureTimeComparator(
    private val viewModel: PictureSelectViewModel
): (PopPicture, PopPicture) -> Int {
    override fun invoke(p1: PopPicture, p2: PopPicture): Int {
        if (!viewModel.hasCloseTimestamps
            && abs(p1.recordTime - p2.recordTime) < 1000) {
            viewModel.hasCloseTimestamps = true
        }
        return p1.dateTaken.compareTo(p2.dateTaken)
    }
}
