/*
 * Base RecyclerView holder that sets up root-view click and long-click handling once, when it is
 * constructed, and fixes the bind order. bindItemData sets the model, binds the views, subscribes
 * to LiveData and runs the optional post-bind hook. It then flushes pending data-binding work so
 * the row is drawn with current values.
 */
package accessibility

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ClickableViewAccessibility")
abstract class BaseBindingViewHolder<V: ViewDataBinding, D : PlayItemModel>(
    open val binding: V
) : RecyclerView.ViewHolder(binding.root) {
    lateinit var itemViewModel: D
    val context: Context = binding.root.context

    init {
        itemView.setOnClickListener { onItemClick(it) }
        itemView.setOnLongClickListener(LongClickListener(this))
    }

    companion object {
        const val ZERO_VALUE = 0
    }

    fun <D> bindItemData(
        data: D,
        owner: LifecycleOwner
    ) {
        setItemViewModel(data)
        onBindViews()
        observeLiveData(owner)
        onPostBind()
        binding.executePendingBindings()
    }

    abstract fun onBindViews()

    abstract fun observeLiveData(owner: LifecycleOwner)

    open fun onPostBind() {}

    abstract fun <D> setItemViewModel(data: D)

    abstract fun onItemClick(v: View)
    abstract fun onItemLongClick(v: View): Boolean

}
