/*
 * Holds one snapshot of the recorder card's display state: time and state texts with their colors,
 * resource ids for the mark, state and save buttons and their ripples, enable flags, descriptions
 * and recent amplitude values.
 */
package oplus.multimedia.soundrecorder.card.dragonFly

import android.graphics.Color
import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class; markSrc and both wave colors are
 * var, so changing them changes equals and hashCode.
 */
@Keep
data class AppCardData(
    val packageName: String,
    val widgetCode: String,
    val recordState: Int,
    val saveFileState: Int,
    val timeText: String,
    val timeTextColor: Int,
    val isFakeBoldText: Boolean = true,
    val timeDes: String,
    val stateText: String,
    val recorderName: String,
    val stateTextColor: Int,
    val fileName: String,
    var markSrc: Int,
    val saveFileSrc: Int,
    val recordStateSrc: Int,
    val markRippleSrc: Int,
    val stateRippleSrc: Int,
    val saveRippleSrc: Int,
    val ampsSize: Int,
    val lastAmps: List<Int>,
    val cardColor: Int = Color.parseColor("#FFFAFAFA"),
    var cardWaveColor: Int = Color.parseColor("#D9000000"),
    var cardDashWaveColor: Int = Color.parseColor("#D9666666"),
    val markEnabled: Boolean = true,
    val switchEnabled: Boolean = true,
    val saveEnabled: Boolean = true,
    val hasRefreshTime70: Boolean = true,
    val markDesc: String = "",
    val recordStateDesc: String = "",
    val saveDesc: String = ""
)
