/*
 * Decides whether a search result's media file still exists, and caches the answer on the
 * SearchViewModel it wraps.
 */
package handler

import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.db.MediaDBUtils

class FileExistChecker(val viewModel :SearchViewModel) : () -> Boolean {
    override fun invoke(): Boolean {
        //未判断或上次判断文件存在时重新判断
        if(viewModel.cachedFileExist == null || viewModel.cachedFileExist == true) {
            try {
                viewModel.cachedFileExist = FileUtils.isFileExist(MediaDBUtils.genUri(viewModel.mediaId))
            } catch (e: Exception) {
                viewModel.cachedFileExist = false
                DebugUtil.e("ItemBrowseRecordViewModel", "isFileExist error")
            }
        }
        return viewModel.cachedFileExist ?: false
    }
}
