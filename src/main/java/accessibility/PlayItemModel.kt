/*
 * Mutable description of a playable audio file whose open properties subclasses may override; text
 * fields start as null and numeric fields start at 0.
 */
package accessibility

open class PlayItemModel {
    open var itemName: String? = null //文件基本名（不带后缀的文件名）

    open var displayName: String? = null

    open var filePath: String? = null

    open var fileUri: String? = null //用于打开文件

    open var fileFormat: String? = null //文件格式

    open var duration: Long = 0

    open var fileSize: Long = 0//文件大小

    open var mediaId: Long = 0 //系统文件库id

    open var status = 0 //播放实体的状态

    open var summary: String? = null //录音摘要
}
