/*
 * Prunes stored picture marks and stray picture files in two passes. First, each stored mark is
 * deleted when its picture file is missing or its record no longer exists. Then every file in the
 * picture directory that no mark references by name is deleted.
 */
package app.markList

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.db.RecorderDBUtil

suspend fun clearDraviRia() {
    val pictureMarks = DraviRiaDbUtils.queryAllPictureMarks()
    pictureMarks.forEach {
        if (it.pictureFilePath.isNotEmpty()) {
            if (!FileUtils.getAppFile(it.pictureFilePath, false).exists()) {
                DraviRiaDbUtils.deleteDraviRia(it.keyId, it.timeInMills)
                DebugUtil.i(
                    "ClearDataUtils", "clearDraviRia deleteDraviRia , MarkDataBean=$it"
                )
            }
        }

        // This also runs for marks with no picture path, so text-only marks of removed records are
        // dropped too.
        val recorder = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getRecordById(it.keyId)
        if (recorder == null) {
            DraviRiaDbUtils.deleteDraviRia(it.keyId, it.timeInMills)
            DebugUtil.i(
                "ClearDataUtils", "clearDraviRia deleteDraviRia recorder is null, MarkDataBean=$it"
            )
        }
    }

    // The picture directory is the parent of the app file resolved from an empty path.
    val draviRiaDir = FileUtils.getAppFile("", false).parentFile
    draviRiaDir?.listFiles()?.forEach { pictureFile ->
        val fileName = pictureFile.name
        val pictureMarksCnt = DraviRiaDbUtils.queryPictureMarksCntByPicturePath(fileName)
        if (pictureMarksCnt <= 0) {
            pictureFile.delete()
            DebugUtil.i("ClearDataUtils", "clearPictureFile file delete , filePath${pictureFile.absoluteFile}")
        }
    }

}
