/*
 * Runs one load at a time through a LoadModel. loadData binds the model on first use, gives the
 * model a weak link back to this view model, and starts a load only when none is running. Results
 * come back through the ModelCallback methods, and subclasses publish them in itemList.
 */
package com.renlano.browsefile.home.load

import androidx.lifecycle.MutableLiveData
import com.renlano.base.viewmodel.AbsLifecycleViewModel
import com.renlano.browsefile.home.item.BaseItem
import com.renlano.browsefile.home.load.model.LoadModel
import com.renlano.browsefile.home.load.model.LoadStatus
import com.renlano.browsefile.home.load.model.ModelCallback
import java.lang.ref.WeakReference

abstract class AbsViewModel<M : LoadModel<D, T>, D : BaseItem, T : Any?> :
    AbsLifecycleViewModel(),
    ModelCallback<D, T> {
    val itemList: MutableLiveData<List<D>?> = MutableLiveData()
    var model: M? = null

    @Suppress("UNCHECKED_CAST")
    fun loadData(status: T) {
        var model = this.model
        if (model == null) {
            // The first call adopts the BrowseViewModel's loadState as the cached model, so only a
            // BrowseViewModel can reach this path. The WeakReference lets the model call back
            // without keeping this view model alive, and it is set only if the model has none yet.
            model = (this as BrowseViewModel).loadState as M
            this.model = model
            model?.viewModelRef ?: run {
                model?.viewModelRef = WeakReference(this)
            }
        }
        model?.let {
            // The model's own loading flag drops repeat calls while a load runs; QUERYING is
            // posted, so it can be set from any thread.
            if (!it.loading) {
                it.loading = true
                it.state.postValue(LoadStatus.QUERYING)
                it.load(status)
            }
        }
    }
}
