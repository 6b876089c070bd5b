/*
 * Wraps LiveData observers so each one hears only values set after it subscribed, unless it asks
 * for sticky delivery. A shared version counter is bumped on every setValue. Each wrapper records
 * the counter when it registers and forwards a change only while the counter is greater than that
 * record. Sticky registration records -1, so the value already held is delivered too. Removal
 * matches wrappers by the wrapped observer alone.
 */
package com.renlano.base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

open class CustomMutableLiveData<T> : MutableLiveData<T> {
    companion object {
        /**
         * 开始的版本，用于粘性事件
         */
        const val START_VERSION = -1
    }

    /**
     * Starts at 0 and rises by one on each setValue. clear does not touch it.
     */
    private val mCurrentVersion = AtomicInteger(0) //监听的消息的版本

    constructor() : super()

    constructor(value: T) : super(value)

    private fun createObserverWrapper(observer: Observer<in T>, version: Int): Observer<in T> {
        DebugUtil.i("CustomMutableLiveData","createObserverWrapper: observer is $observer, version is $version")
        return ObserverWrapper(observer, version)
    }

    /**
     * 清除消息
     */
    fun clear() {
        // Calls the superclass directly, so the counter stays put. The null reaches only wrappers
        // whose recorded version is below the counter, such as sticky ones and those registered
        // before the latest setValue.
        super.setValue(null)
    }

    /**
     * 观察消息
     *
     * @param owner
     * @param observer
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Example: after two setValue calls the counter is 2 and this observer records 2. The
        // replayed current value is dropped, and the next setValue (counter 3) is delivered.
        super.observe(owner, createObserverWrapper(observer, mCurrentVersion.get()))
    }

    /**
     * observerForever需要手动释放
     * 观察消息
     *
     * @param observer
     */
    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(createObserverWrapper(observer, mCurrentVersion.get()))
    }

    /**
     * 粘性事件
     *
     * @param lifecycleOwner
     * @param observer
     */
    fun observeSticky(lifecycleOwner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(lifecycleOwner, createObserverWrapper(observer, START_VERSION))
    }

    /**
     * observerForever需要手动释放
     * 粘性事件
     *
     * @param observer
     */
    fun observeStickyForever(observer: Observer<in T>) {
        super.observeForever(createObserverWrapper(observer, START_VERSION))
    }

    override fun removeObserver(observer: Observer<in T>) {
        if (observer.javaClass.isAssignableFrom(ObserverWrapper::class.java)) {
            super.removeObserver(observer)
        } else {
            // A fresh wrapper counts as equal to any registered wrapper around the same observer,
            // whatever its version, so removal is matched on the plain observer.
            super.removeObserver(createObserverWrapper(observer, mCurrentVersion.get()))
        }
    }

    override fun setValue(value: T) {
        // Incremented before delivery, so dispatch inside super.setValue already sees a counter
        // above the versions of existing observers.
        mCurrentVersion.getAndIncrement()
        super.setValue(value)
    }

    inner class ObserverWrapper(val observer: Observer<in T>, val version: Int) : Observer<T> {
        override fun onChanged(t: T) {
            DebugUtil.i("CustomMutableLiveData","onChanged: observer is $observer, version is $version, curVersion is ${mCurrentVersion.get()}")
            if (mCurrentVersion.get() > version) {
                observer.onChanged(t)
            }
        }

        override fun hashCode(): Int {
            return Objects.hash(observer)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || ObserverWrapper::class.java != other.javaClass) {
                return false
            }
            return (other as? CustomMutableLiveData<*>.ObserverWrapper)?.observer?.run { this == observer } ?: false
        }
    }
}
