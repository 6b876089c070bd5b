package photoviewer

import android.os.Parcelable
import android.widget.ImageView

/**
 * 图片预览页面数据配置
 *
 * @param T [Parcelable]的子类
 * @param images 选择的图片数据
 * @param bindImageView 绑定到ImageView的回调, 返回绑定的[ImageView]与图片位置[index]
 * @param unbindImageView 解绑ImageView的回调, 返回绑定的[ImageView]与图片位置[index]
 * @param startPosition 初始图片位置
 * @param scaleType 图片的[android.widget.ImageView.ScaleType]
 * @param onItemSelected 图片被选中的回调
 * @param enableSave 图片是否可以保存, 默认是true
 * @param showIndicator 是否显示底部标识指示器, 默认是true
 * @param imageView 关联的图片
 * @param resultListener 图片预览返回时的返回结果监听
 * @param sourceProvider 源目标结果
 */
class PhotoViewerConfig<T : Parcelable>(
    var images: List<out T> = emptyList(),
    var bindImageView: ((ImageView, Int) -> Unit)?,
    var unbindImageView: ((ImageView, Int) -> Unit)?,
    var startPosition: Int = 0,
    var onItemSelected:((Int)->Unit)? = null,
    var enableSave: Boolean = true,
    var showIndicator: Boolean = true,
    var imageView: ImageView? = null,
    var resultListener: ((List<T>)->Unit)? = null,
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    var sourceProvider: (Int) -> Any?,
)
