/*
 * Holds one WaveItemView so that WaveAdapter can reach it when binding.
 */
package app.wave2

import androidx.recyclerview.widget.RecyclerView
import com.renlano.miniapp.view.wave.WaveItemView

class WaveViewHolder(val waveItemView: WaveItemView) : RecyclerView.ViewHolder(waveItemView)
