/*
 * Estimates the size of the XML exported for each of four record tables. Every estimate starts at
 * DEFAULT_SIZE. Each counted record then adds a fixed length plus the length of one text value,
 * times the table's column count. The convert-record and keyword estimates count only records
 * whose media file still exists. The picture-mark and upload estimates count every row. Each call
 * queries its table again, then logs and returns the total.
 */
package com.milelia.move

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.KeyWord
import com.renlano.common.databean.UploadRecord
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.db.UploadDbUtil
import com.renlano.common.utils.ConvertDbUtil

object BackupFileUtil {
    private const val TAG = "BackupFileUtil"

    /**
     * Base size that every estimate starts from, and what it returns for an empty table.
     */
    const val DEFAULT_SIZE = 50L


    //取存在的音频记录填充xml，取最大可能的长度值
    //每个xml的估算长度由默认值50加上各条记录的长度组成
    private const val CONVERT_RECORD_COLUMNS = 20
    public fun estimateConvertRecordSize(): Long {
        val records = ConvertDbUtil.selectAll()
        var size = DEFAULT_SIZE
        if (records.isEmpty()) {
            DebugUtil.i(TAG, "ConvertRecord size:$size")
            return size
        }
        for (item in records) {
            // Records whose media URI does not resolve to an existing file add nothing, so they do
            // not inflate the estimate.
            if (!FileUtils.isFileExist(MediaDBUtils.genUri(item.recordId))) continue
            // For example, speakerRoleOriginalNumber 3 has text length 1, so this adds (28 + 1) *
            // 20 = 580.
            size += (28 + item.speakerRoleOriginalNumber.toString().length) * CONVERT_RECORD_COLUMNS
        }
        DebugUtil.i(TAG, "ConvertRecord size:$size")
        return size
    }

    //KeyWord按media_path长度加固定长度10估算每个字段
    private const val KEYWORD_COLUMNS = 5
    public fun estimateKeywordSize(): Long {
        val beans = KeyWordDbUtils.queryAllKeyWords()
        var size = DEFAULT_SIZE
        if (beans.isNotEmpty()) {
            for (item in beans) {
                if (!FileUtils.isFileExist(MediaDBUtils.genUri(item.recordId))) continue
                // For example, a 30-character media path adds (10 + 30) * 5 = 200.
                size += (10 + item.mediaPath.length) * KEYWORD_COLUMNS
            }
        }
        DebugUtil.i(TAG, "Keyword size:$size")
        return size
    }



    //MarkDataBean按图片路径长度加固定长度估算每个字段
    private const val PICTURE_MARK_COLUMNS = 7
    public fun estimateDraviRiaSize(): Long {
        val beans = DraviRiaDbUtils.queryAllPictureMarks()
        var size = DEFAULT_SIZE
        if (beans.isNotEmpty()) {
            for (item in beans) {
                // For example, a 20-character picture path adds (13 + 4 + 20) * 7 = 259.
                size += (13 + 4 + item.pictureFilePath.length) * PICTURE_MARK_COLUMNS
            }
        }
        DebugUtil.i(TAG, "DraviRia size:$size")
        return size
    }

    //UploadRecord按mFileStartRange长度加固定长度估算每个字段
    private const val UPLOAD_COLUMNS = 5
    public fun estimateUploadSize(): Long {
        val records = UploadDbUtil.getAllUploadRecords(BaseApplication.getAppContext())
        var size = DEFAULT_SIZE;
        if (records.isNotEmpty()) {
            for (item in records) {
                // For example, a start range of 1024 is 4 characters long, so this adds (15 + 4) *
                // 5 = 95.
                size += (15 + item.mFileStartRange.toString().length) * UPLOAD_COLUMNS
            }
        }
        DebugUtil.i(TAG, "Upload size:$size")
        return size
    }
}
