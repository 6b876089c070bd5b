/*
 * Models a mark at a time point in audio, which is either a text mark (version 0 or 1) or a
 * picture mark (version 2). It can be passed through a Parcel, encoded to a compact store string
 * and shown with a title and time. Image load data is built lazily from pictureFilePath at two
 * square sizes: 9dp for the wave and 30dp for the mark list. equals and hashCode compare only
 * timeInMills and version, and compareTo uses timeInMills alone. correctTime starts equal to
 * timeInMills and drives the displayed time, while getTimeStamp and toStoreString use timeInMills.
 */
package com.renlano.common.databean.markdata

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.renlano.base.BaseApplication
import com.renlano.base.model.TimeStampGetter
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import java.io.File
import java.io.Serializable

/**
 *  标记数据
 * @property timeInMills Long       表示该标记点在音频的什么时间点
 */
@Suppress("UNUSED")
data class MarkDataBean(
        var timeInMills: Long,
        var version: Int = 1,
) : DraviRiaTarget(), Comparable<MarkDataBean>, Serializable, PhotoViewerData, TimeStampGetter {

    /**
     * The reads must follow writeToParcel's order exactly: long, int, boolean, int, three strings,
     * long, int, int. A string read as null becomes the text "null" through the template.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readInt()) {
        isDefault = parcel.readBoolean()
        defaultNo = parcel.readInt()
        markText = "${parcel.readString()}"
        pictureFilePath = "${parcel.readString()}"
        keyId = "${parcel.readString()}"
        correctTime = parcel.readLong()
        pictureWith = parcel.readInt()
        pictureHeight = parcel.readInt()
    }

    /**
     * The companion named CREATOR acts as the Parcelable.Creator and also holds TAG.
     */
    companion object CREATOR : Parcelable.Creator<MarkDataBean> {
        private const val TAG = "MarkDataBean"
        override fun createFromParcel(parcel: Parcel): MarkDataBean {
            return MarkDataBean(parcel)
        }

        override fun newArray(size: Int): Array<MarkDataBean?> {
            return arrayOfNulls(size)
        }
    }

    var isUpdate = false//是否需要更新
    var isDefault = true//是否使用默认的标题
    var defaultNo = 0 //默认标题Number
    var markText = ""//标记的文字说明
    var pictureFilePath: String = ""//图片文件路径
    var keyId = ""
    var rect: RectF = RectF()
    /**
     * Takes the constructor's timeInMills once, so a later change to timeInMills does not move
     * correctTime.
     */
    var correctTime: Long = timeInMills         //矫正时间
    var pictureWith = 0
    var pictureHeight = 0

    /**
     * Besides what super clears, this also evicts the 30dp mark-list entry.
     */
    override fun clearMemoryCacheByKey() {
        super.clearMemoryCacheByKey()
        ImageLoaderUtils.clearMemoryCacheByKey(getMarkListImageLoadData())
    }

    override fun src(): File {
        return FileUtils.getAppFile(pictureFilePath, false)
    }

    override fun getWaveImageLoadData(): ImageLoadData {
        return smallImageLoadData
    }

    fun getMarkListImageLoadData(): ImageLoadData {
        return middleImageLoadData
    }

    /**
     * Because of lazy, the path is read on first access, so changing pictureFilePath afterwards
     * leaves both load data objects pointing at the old file.
     */
    private val smallImageLoadData: ImageLoadData by lazy {
        ImageLoadData(FileUtils.getAppFile(pictureFilePath, false), ViewUtils.dp2px(9f, true).toInt(),
                ViewUtils.dp2px(9f, true).toInt())
    }
    private val middleImageLoadData: ImageLoadData by lazy {
        ImageLoadData(FileUtils.getAppFile(pictureFilePath, false), ViewUtils.dp2px(30f, true).toInt(),
                ViewUtils.dp2px(30f, true).toInt())
    }

    /**
     * 矫正时间
     */
    fun correctTime(correctTime: Long) {
        DebugUtil.d(TAG, "数据库时间:$timeInMills 校正时间：$correctTime")
        this.correctTime = correctTime
    }

    /**
     * With an empty picture path it renders the drawable resource, and returns null if that
     * resource is not found; otherwise it returns start(position).
     */
    fun getIcon(context: Context, drawableId: Int, position: Int): Bitmap? {
        return if (!fileExists()) {
            ContextCompat.getDrawable(context, drawableId)?.toBitmap()
        } else {
            start(position)
        }
    }

    /**
     * Only applies when markText is empty. With defaultNo 3 it formats the default-flag string
     * with 3; with defaultNo 0 or less it uses the custom description.
     */
    fun getRealMarkText(): String {
        return markText.ifEmpty {
            if (defaultNo > 0)

                BaseApplication.getAppContext().resources.getString(R.string.default_flag_new, defaultNo)
            else {
                BaseApplication.getAppContext().getString(R.string.custom_mark_description)
            }
        }
    }

    fun toStoreString(): String {
        if (version == 1) {
            return if (isDefault) {
                "$timeInMills\ufff1$defaultNo\ufff31"
            } else {
                "$timeInMills\ufff1$markText\ufff32"
            }
        }

        if (version == 0) {
            return "$timeInMills"
        }

        // Picture marks (version 2) and any other version get an empty store string.
        return ""
    }

    /**
     * Formats correctTime, not the stored timeInMills.
     */
    fun getShowTime(): String {
        return TimeUtils.getFormatTimeExclusiveMill(correctTime)
    }

    override fun getTimeStamp(): Long {
        return timeInMills
    }

    override fun toString(): String {
        return "MarkDataBean{" +
                "timeInMills=" + timeInMills +
                ", version='" + version + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", defaultNo=" + defaultNo +
                ", markText='" + markText +
                "},relativePath=" + pictureFilePath +
                ", keyId=" + keyId
    }

    /**
     * Only checks that the path is non-empty, not that a file exists on disk.
     */
    fun fileExists(): Boolean = pictureFilePath.isNotEmpty()

    fun isPictureType() = version == 2

    /**
     * A version other than 0, 1 or 2 counts as neither text nor picture.
     */
    fun isTextType() = version == 1 || version == 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timeInMills)
        dest.writeInt(version)
        dest.writeBoolean(isDefault)
        dest.writeInt(defaultNo)
        dest.writeString(markText)
        dest.writeString(pictureFilePath)
        dest.writeString(keyId)
        dest.writeLong(correctTime)
        dest.writeInt(pictureWith)
        dest.writeInt(pictureHeight)
    }

    /**
     * Orders marks by time: 1000 against 4000 gives -3000, so the earlier mark sorts first.
     */
    override fun compareTo(other: MarkDataBean): Int {
        return (timeInMills - other.timeInMills).toInt()
    }

    /**
     * Text, picture and correctTime are ignored, so two marks with the same time and version are
     * equal, which is consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkDataBean) return false
        if (this.timeInMills != other.timeInMills) return false
        if (this.version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timeInMills.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }
}
