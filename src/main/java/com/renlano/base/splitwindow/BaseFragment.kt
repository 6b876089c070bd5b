/*
 * An abstract fragment base that inflates a data-binding layout chosen by the subclass, keeps the
 * binding in mBinding and logs each lifecycle callback. Subclasses supply layoutId(), logTag and a
 * one-argument onViewCreated hook. The framework's two-argument onViewCreated forwards to that
 * hook after onCreateView has set mBinding. On save, the host activity's window parameters are
 * written into the outgoing Bundle through SplitWindowUtil. View-model creation extras are
 * replaced with an empty set.
 */
package com.renlano.base.splitwindow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import com.renlano.base.utils.DebugUtil

abstract class BaseFragment<V : ViewDataBinding> : Fragment() {
    /**
     * Assigned only in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException. onDestroyView does not clear it, so it keeps the last
     * inflated binding.
     */
    lateinit var mBinding: V

    companion object {
        private const val TAG = "BaseFragment";
    }

    abstract fun layoutId(): Int;
    /**
     * An overload of the framework callback, told apart by its single parameter. It is called only
     * from onViewCreated(view, savedInstanceState), so mBinding is already inflated when it runs.
     */
    abstract fun onViewCreated(savedInstanceState: Bundle?)
    /**
     * Read by almost every callback from onAttach onward, so a subclass must have it set by the
     * time the fragment attaches.
     */
    abstract var logTag: String
    /**
     * Returns CreationExtras.Empty, so view-model factories that read this fragment's default
     * extras receive none from it.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DebugUtil.i(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DebugUtil.i(logTag, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(logTag, "onCreate")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        DebugUtil.i(logTag, "onCreateOptionsMenu")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DebugUtil.i(logTag, "onCreateView")
        // attachToParent is false because the fragment machinery adds the returned root view to
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        return mBinding.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugUtil.i(logTag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DebugUtil.i(logTag, "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        DebugUtil.i(logTag, "onDetach")
    }

    override fun onPause() {
        super.onPause()
        DebugUtil.i(logTag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        DebugUtil.i(logTag, "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        var activity = this.activity
        // activity is null when the fragment is not attached to an activity. In that case nothing
        // extra is written to outState.
        if (activity != null) {
            SplitWindowUtil.putWindowParameterIntoSaveInstanceState(outState, activity)
            DebugUtil.i(TAG, "onSaveInstanceState put windowParameter")
        }
    }

    override fun onStart() {
        super.onStart()
        DebugUtil.i(logTag, "onStart")

    }

    override fun onStop() {
        super.onStop()
        DebugUtil.i(logTag, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DebugUtil.i(logTag, "onViewCreated")
        // Hands off to the subclass hook, passing only the saved state.
        onViewCreated(savedInstanceState)
    }

}
