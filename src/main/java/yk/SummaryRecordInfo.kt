/*
 * Bundles a source string with a replaceable record, its sentences and marks; only from is fixed.
 */
package yk

import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.summary.data.Sentence

data class SummaryRecordInfo(
    val from: String,
    var record: Record?,
    var convertSentence: List<Sentence>?,
    var markList: List<MarkDataBean>?
)
