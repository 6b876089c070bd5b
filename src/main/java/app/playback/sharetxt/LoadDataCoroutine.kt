/*
 * Fills the share-as-text screen's LiveData for one record from the transcript database. It looks
 * up the convert record by viewModel.recordId, reads the transcript items from the file that
 * record points to, and then posts the file name, time, theme, speaker list, joined text and item
 * list. It reads recordId, recordName and createTime from the view model, so initArgFromBundle
 * must run first. It uses postValue because ShareWithTxtViewModel.loadData runs it on
 * Dispatchers.IO.
 */
package app.playback.sharetxt

import app.convert.ConvertContentUtil
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.RecorderICUFormateUtils
import com.renlano.common.R
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.convert.NewConvertResultUtil

private const val TAG = "ShareWithTxtViewModel"

/**
 * 读取数据
 * @property viewModel ShareWithTxtViewModel
 */
class LoadDataCoroutine(private val viewModel: ShareWithTxtViewModel) {

    /**
     * Does nothing when textUtils is null, and then no LiveData is posted; initArgFromBundle sets
     * textUtils whenever it gets a non-null bundle.
     */
    fun load() {
        val textUtil = viewModel.textUtils
        if (textUtil != null) {
            try {
                // 1.query convert database
                val convertRecord = ConvertDbUtil.selectByRecordId(viewModel.recordId)
                DebugUtil.i(TAG, "convertRecord >> $convertRecord")

                // 2.read convert file
                val context = BaseApplication.getAppContext()
                val convertFilePath = textUtil.getConvertFileName(convertRecord, context)
                // A null file name becomes an empty string here instead of skipping the read; any
                // exception from the reader lands in the catch below.
                val convertContent = ConvertContentUtil.readConvertContent(context, convertFilePath.orEmpty())

                // 3.prepare format data
                val res = BaseApplication.getAppContext().resources
                viewModel.fileNameData.postValue(
                    res.getString(
                        R.string.export_save_file_name, viewModel.recordName
                    )
                )
                val size = NewConvertResultUtil.getConvertFileSize(context, convertFilePath)
                // A size of zero or less keeps the previous convertFileSize, which is 0 by
                // default.
                if (size > 0) {
                    viewModel.convertFileSize = size
                }
                val date = textUtil.getRecordFileCreateDate(viewModel.createTime)
                val formattedCreateTime = RecorderICUFormateUtils.getInstance().formatDateTime(date)
                // This value is stored, not posted; saveTxtToLocal passes it to SaveTxtUtil, so a
                // save started before loading finishes gets an empty string.
                viewModel.formattedDate = textUtil.formatSaveTxtDate(date)
                val newTime = "${res.getString(R.string.time)}  $formattedCreateTime"
                viewModel.timeData.postValue(newTime)
                val title = "${res.getString(R.string.export_content_theme)}  ${viewModel.recordName}"
                viewModel.themeData.postValue(title)

                val content = StringBuilder(res.getString(R.string.export_content_person, "  "))
                content.append(textUtil.joinRoleNames(convertContent))
                viewModel.personData.postValue(content.toString())

                // Item texts are joined with no separator, so items "Hi." and "Bye." give
                // "Hi.Bye.".
                val tempContent = StringBuilder()
                for (itemData in convertContent) {
                    tempContent.append(itemData.textContent)
                }
                viewModel.contentData.postValue(tempContent.toString())
                viewModel.convertContent.postValue(convertContent)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "readConvertContent error.$e", e)
                // On any failure an empty list is posted, so observers of convertContent still get
                // a value; header LiveData posted before the failure keep their new values.
                viewModel.convertContent.postValue(ArrayList())
            }
        }
    }


}
