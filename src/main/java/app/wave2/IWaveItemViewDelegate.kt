/*
 * Lets WaveAdapter take item width, view creation and per-bind setup from outside.
 */
package app.wave2

import android.view.ViewGroup
import com.renlano.miniapp.view.wave.WaveItemView

interface IWaveItemViewDelegate {

    val itemWidth: Int

    fun createItemView(parent: ViewGroup): WaveItemView

    fun bindItemView(waveItemView: WaveItemView)
}
