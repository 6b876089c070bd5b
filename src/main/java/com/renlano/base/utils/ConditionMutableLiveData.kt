/*
 * Wraps a source LiveData and passes its values to observers only when needDispatchValue approves,
 * by default when the value differs from the last one dispatched. Observers are registered on the
 * source inside ObserverWrapper, whose equals and hashCode delegate to the wrapped observer, so a
 * freshly built wrapper can remove an earlier one. getValue reads the source, not this instance.
 */
package com.renlano.base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Objects

/**
 * 条件分发的liveData
 * @param liveData liveData
 * @param checkOldValue 是否检查旧的值，为true时旧值为LiveData value，否则为null
 */
open class ConditionMutableLiveData<T> : MutableLiveData<T> {
    /**
     * With a null source, observe, observeForever and removal do nothing and getValue returns
     * null.
     */
    private var originLiveData: LiveData<T>? = null
    //旧的值
    var oldValue: T? = null
        private set

    constructor(liveData: LiveData<T>?, checkOldValue: Boolean = false) : super(liveData?.value) {
        originLiveData = liveData
        //是否使用旧的值
        if (checkOldValue) {
            // value calls the overridden getValue, so originLiveData must be assigned first or
            // oldValue would stay null.
            oldValue = value
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A wrapper is removed directly; a plain observer is wrapped anew and matched through
        // ObserverWrapper.equals.
        if (observer.javaClass.isAssignableFrom(ObserverWrapper::class.java)) {
            originLiveData?.removeObserver(observer)
        } else {
            originLiveData?.removeObserver(createObserverWrapper(observer))
        }
    }

    inner class ObserverWrapper(val observer: Observer<in T>) : Observer<T> {
        override fun onChanged(t: T) {
            if (needDispatchValue(t)) {
                // oldValue lives on the outer instance and is updated by every wrapper that
                // dispatches.
                oldValue = t
                observer.onChanged(t)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || ObserverWrapper::class.java != other.javaClass) return false
            return (other as? ConditionMutableLiveData<*>.ObserverWrapper)?.observer == observer
        }

        override fun hashCode(): Int {
            return Objects.hash(observer)
        }
    }

    private fun createObserverWrapper(observer: Observer<in T>): Observer<in T> {
        return ObserverWrapper(observer)
    }

    open fun needDispatchValue(t: T?): Boolean {
        // Subclasses override this to change the rule; the default compares with equals, so an
        // equal but distinct value is not dispatched.
        return t != oldValue
    }

    override fun getValue(): T? {
        return originLiveData?.value
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        originLiveData?.observe(owner, createObserverWrapper(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        originLiveData?.observeForever(createObserverWrapper(observer))
    }

    override fun removeObservers(owner: LifecycleOwner) {
        originLiveData?.removeObservers(owner)
    }
}
