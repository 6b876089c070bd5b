/*
 * Collects camera photos whose capture time falls inside recording time slices, running one
 * MediaStore query per slice and turning each row into a PopPicture tied to that slice. Photos
 * whose relative path contains "/Cshot/" are grouped by that path. The first such row becomes a
 * top-level picture that owns a mutable child list, and later rows with the same path go into that
 * list instead of the result. The grouping map lives for the whole call, so groups span slices,
 * and a failed query is logged and skipped.
 */
package app.cydavia

import android.content.ContentUris
import android.provider.MediaStore
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.PopTimeSlice
import util.LogUtil
/**
 * 寻找指定时间片内的图片信息
 */
fun findPicturesInTimeSlices(timeSlices: List<PopTimeSlice>): List<PopPicture> {
    val pictures = mutableListOf<PopPicture>()
    val contentResolver = BaseApplication.getAppContext().contentResolver
    // 按相对路径记录合辑图片的子图列表
    val addedChildIds = mutableMapOf<String, MutableList<PopPicture>>()

    // Size is read once and entries are fetched with getOrNull, so if the list shrinks during the
    // loop the missing indices are skipped instead of throwing.
    val size = timeSlices.size
    for (index in 0 until size) {
        val timeSlice = timeSlices.getOrNull(index) ?: continue
        DebugUtil.i("PopPictureManager", timeSlice.toString())
        // Both time bounds are strict, so a photo taken exactly at a slice's start or end is not
        // matched; the path filter accepts any relative path containing Camera.
        val selection = "relative_path LIKE ? AND datetaken > ? AND datetaken < ?"
        val selectionArgs = if (index == size - 1) {
            // 如果是最后一个切片，多查1.5s的内容
            arrayOf(
                "%Camera%",
                timeSlice.startTime.toString(),
                (timeSlice.endTime + 1500).toString(),
            )
        } else {
            arrayOf(
                "%Camera%",
                timeSlice.startTime.toString(),
                timeSlice.endTime.toString(),
            )
        }
        try {
            // A null cursor is skipped silently, and use closes the cursor even when row handling
            // throws.
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null,
            )?.use { cursor ->
                val idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val relativePathIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                val ownerPackageNameIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.OWNER_PACKAGE_NAME)
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                if (cursor.moveToFirst()) {
                    do {
                        DebugUtil.i("PopPictureManager", "$cursor")
                        val id = cursor.getLong(idIndex)
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id,
                        )
                        val relativePath = cursor.getString(relativePathIndex)
                        // A missing owner column yields an empty string; toString turns a null
                        // value read from the cursor into the text "null".
                        val ownerPackageName = if (ownerPackageNameIndex >= 0) {
                            cursor.getString(ownerPackageNameIndex)
                        } else {
                            ""
                        }.toString()
                        val dateTaken = cursor.getLong(dateTakenIndex)
                        DebugUtil.i("PopPictureManager", "image createTime more than endTime = (${dateTaken - timeSlice.endTime})")
                        // Maps the capture time onto the recording timeline and caps it at the
                        // slice's end: with startTime 10000, startRecordTime 2000 and dateTaken
                        // 13000 the offset is 5000, and with endRecordTime 4500 the result is
                        // 4500.
                        val startTimeOffset = dateTaken - timeSlice.startTime + timeSlice.startRecordTime
                        val recordSeconds = if (startTimeOffset > timeSlice.endRecordTime) timeSlice.endRecordTime else startTimeOffset

                        // 判断是否为合辑图片
                        val isMergePicture = relativePath.contains("/Cshot/")
                        // No sort order is passed to the query, so the provider's default order
                        // decides which row of a group becomes the main picture.
                        if (isMergePicture) {
                            // 处理合辑图片的子图
                            if (!addedChildIds.containsKey(relativePath)) {
                                // 第一次遇到该合辑的子图，创建主图
                                val childPictures = mutableListOf<PopPicture>()
                                val mainPicture = PopPicture(
                                    data = uri,
                                    relativePath = relativePath,
                                    ownerPackageName = ownerPackageName,
                                    dateTaken = dateTaken,
                                    cShotList = childPictures, // 子图列表
                                    timeSlice = timeSlice,
                                    recordTime = recordSeconds,
                                )
                                // The map holds the same list object the main picture was built
                                // with, so children added through the map later show up in that
                                // picture's cShotList.
                                addedChildIds[relativePath] = childPictures
                                pictures.add(mainPicture)
                            } else {
                                // 添加子图
                                val childPicture = PopPicture(
                                    data = uri,
                                    relativePath = relativePath,
                                    ownerPackageName = ownerPackageName,
                                    dateTaken = dateTaken,
                                    cShotList = emptyList(),
                                    timeSlice = timeSlice,
                                    recordTime = recordSeconds,
                                )
                                // Children keep their own slice and record time, even when the
                                // group's main picture came from an earlier slice.
                                addedChildIds[relativePath]?.add(childPicture)
                            }
                        } else {
                            // 普通图片直接添加
                            pictures.add(
                                PopPicture(
                                    data = uri,
                                    relativePath = relativePath,
                                    ownerPackageName = ownerPackageName,
                                    dateTaken = dateTaken,
                                    cShotList = emptyList(),
                                    timeSlice = timeSlice,
                                    recordTime = recordSeconds,
                                ),
                            )
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable confines a failing query or row to this slice; rows already added
            // from it stay in the result.
            LogUtil.logError("query error: ", e, "PopPictureManager")
        }
    }
    DebugUtil.i("PopPictureManager", "$pictures")
    return pictures
}
