/*
 * Holds one snapshot of recorder state for a small card: recording and save states, time text,
 * mark and save controls with their resource ids, waveform amplitude settings and loading-dialog
 * text. Every field comes from the constructor, and only the five resource fields from markSrc
 * through recordInitSrc can be reassigned later. Optional fields default to -1, an empty string,
 * zero or null.
 */
package oplus.multimedia.soundrecorder.card.small

import androidx.annotation.Keep
import com.renlano.common.databean.markdata.MarkDataBean

@Keep
data class SmallCardData(
    val packageName: String,
    val widgetCode: String,
    val recordState: Int,
    val saveFileState: Int,
    val timeText: String,
    val timeTextColor: Int,
    val timeDes: String,
    val stateText: String,
    val showMarkNotice: Boolean,
    val markEnable: Boolean,
    val isStartServiceFormAppCar: Boolean,
    val fileName: String,
    val fileNameWithOutType: String,
    var markSrc: Int,
    var markBackGroundSrc: Int,
    var saveFileSrc: Int,
    var saveBackGroundSrc: Int,
    var recordInitSrc: Int,
    val recordPauseSrc: Int,
    val recordResumeSrc: Int,
    val waveData: Int,
    val showLoadingDialog: Boolean,
    val loadingTitle: String,
    val needRunMarkAndSaveAnimation: Boolean = false,
    val waveRadius: Float = -1f, //录音状态录音区的半径
    val animatorDuration: Long = -1,//动画时间
    val ampMinHeight: Int = -1, //最小振幅高度
    val ampMaxHeight: Int = -1, //最大振幅高度
    val ampColor: String = "",  //振幅颜色
    val ampMaxRandomHeight: Int = -1, //暂停态和录音准备状态，锯齿状振幅高度
    val recordServiceUUID: String = "", //录音服务的UUID
    val markDesc: String = "",
    val recordStateDesc: String = "",
    val saveDesc: String = "",
    val recordTimeMill: Long = 0L,
    val lastMarks: List<MarkDataBean>? = null,
    val lastAmps: List<Int>? = null,
    val ampTotalSize: Int = 0, //振幅数量
    val cardBgDrawableRes: Int = -1,
    val loadingTitleTalkBack: String = "",
    val versionCode: Int = -1
)
