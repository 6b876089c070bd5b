/*
 * Suspend wrapper storing a record's picture marks via the database helper.
 */
package app.markList

import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.DraviRiaDbUtils

suspend fun addPictureMarks(keyId: String, data: List<MarkDataBean>) {
    DraviRiaDbUtils.addPictureMarks(keyId, data)
}
