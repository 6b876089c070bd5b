/*
 * Waveform item view that adds nothing to WaveItemView except Kotlin default arguments, which
 * expose three Java-visible constructor overloads.
 */
package com.renlano.playback.view

import android.content.Context
import android.util.AttributeSet
import com.renlano.lanvatix.wave.view.WaveItemView

class PlayWaveItemView : WaveItemView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )
}
