/*
 * Runnable that, on Android Q or later with pending moves, queries MediaStore audio rows that need
 * moving, newest first, and moves each one through MediaDBUtils. The completion callback fires
 * once per task instance: early once moving has run past 1500 ms, or otherwise after the loop. Any
 * successful move triggers a record sync. Errors are logged and the cursor is always closed.
 */
package app.browse

import android.database.Cursor
import android.provider.MediaStore
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.sync.RecordDataSyncHelper

/**
 * isCallbackSent stops the final callback from firing again after an early one.
 */
class MoveRecordFileTask(val onCompleteCallback: () -> Unit) : Runnable {
    var isCallbackSent = false
    override fun run() {
        val appContext = BaseApplication.getAppContext()
        // 开始移动文件
        val start = System.currentTimeMillis()
        if (BaseUtil.isAndroidQOrLater() && MediaDBUtils.getNeedMoveRecordFileCount() > 0) {
            val contentResolver = appContext.contentResolver
            var cursor: Cursor? = null
            var count = 0
            try {
                cursor = contentResolver.query(MediaDBUtils.BASE_URI, null,
                    MediaDBUtils.getNeedMoveRecordFileWhere(),
                    CursorHelper.getsAcceptableAudioTypes(), MediaStore.Audio.Media.DATE_ADDED + " DESC")
                val cursorCount = cursor?.count ?: 0
                if (cursorCount > 0) {
                    while (cursor != null && cursor.moveToNext()) {
                        // An interrupted thread stops moving but still reaches the sync and
                        // callback steps.
                        if (Thread.currentThread().isInterrupted) {
                            break
                        }

                        val ret = MediaDBUtils.moveRecordFileByCursor(cursor)
                        // Only positive results count as moved.
                        if (ret > 0) {
                            count ++
                        }
                        // 移动耗时超过 1500ms 时先回调，不再等待全部移动完成
                        if (!isCallbackSent && System.currentTimeMillis() - start > 1500L) {
                            // Example: if a row finishes 1600 ms after start, the callback fires
                            // then and the remaining rows keep moving afterwards.
                            isCallbackSent = true
                            onCompleteCallback()
                        }
                    }
                }
            } catch (e: Exception) {
                DebugUtil.e("MoveRecordFileTask", "move error.", e)
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
            // Sync is triggered if at least one file moved, even when an exception stopped the
            // loop partway.
            if (count > 0) {
                RecordDataSyncHelper.trigRecordSync(appContext)
            }
        }

        // Reached when no move was needed, the loop ended within 1500 ms, or an error or interrupt
        // stopped it.
        if (!isCallbackSent) {
            isCallbackSent = true
            onCompleteCallback()
        }
    }

}
