package app.animation2

import android.content.Context
import android.content.SharedPreferences

/**
 * Clears all data stored in the specified [SharedPreferences] file.
 * 清除指定 @see [name] 文件下所有存储的数据
 */
suspend fun Context.clearPreferences(name: String) {
    xm.b {
        // If preferences or the editor are null, nothing is cleared. apply() writes to disk in the
        // background.
        val preferences = this@clearPreferences.getSharedPreferences(name, Context.MODE_PRIVATE) ?: return@b null
        preferences.edit()?.apply {
            clear()
            apply()
        }
    }
}
