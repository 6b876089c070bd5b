/*
 * Contract for creating, binding and recycling waveform item views of type T, and for mapping an
 * Int view type.
 */
package app.wave

import android.content.Context
import android.view.ViewGroup
import com.renlano.lanvatix.wave.view.WaveItemView

/**
 * 波形itemView代理类
 */
internal interface WaveItemDelegate<T : WaveItemView?> {

    fun getViewType(viewType: Int): Int

    fun createItemView(context: Context?, parent: ViewGroup?): T

    fun bindItem(parent: ViewGroup?, itemView: T)

    fun recycleItem(itemView: WaveItemView?)
}
