/*
 * Hands a PhotoViewerConfig to PhotoViewerActivity through a static field instead of Intent
 * extras, so startPhotoViewer stores it before starting the activity for a result.
 */
package photoviewer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.zennevel.ui.PhotoViewerActivity

object PhotoViewerLauncher {
    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    var pendingConfig: PhotoViewerConfig<Parcelable>? = null
}

/**
 * 启动图片预览页面
 *
 * 配置[PhotoViewerConfig]并调用此函数启动图片预览页面
 *
 * @param config [PhotoViewerConfig] 预览页面数据配置
 * @param requestCode [AppCompatActivity.startActivityForResult]的requestCode
 */
fun AppCompatActivity.startPhotoViewer(config: PhotoViewerConfig<out Parcelable>, requestCode: Int) {
    @Suppress("UNCHECKED_CAST")
    PhotoViewerLauncher.pendingConfig = config as PhotoViewerConfig<Parcelable>
    startActivityForResult(Intent(this, PhotoViewerActivity::class.java), requestCode)
}
