/*
 * Keeps one LiveData of the load state for each page taskId, shared by every MuteDataManager. It
 * also ensures that only one task reads from the origin detector at a time. Writes go through
 * postValue, so a value read right after setLoadDataState may still show the previous state until
 * the main thread applies the post.
 */
package oplus.multimedia.soundrecorder.playback.mute

import androidx.lifecycle.MutableLiveData
import oplus.multimedia.soundrecorder.playback.mute.detector.MuteDataDetectorWorker
import java.util.concurrent.ConcurrentHashMap

/**
 * 在音频播放工作流程,同一时间仅有一个音频的原声被读取
 * 但是该类的对外提供的方法是基于页面级别来处理(Pad),所以需要使用ConcurrentHashMap来保证多线程安全
 */
object MuteDataState {
    private const val TAG = "MuteDataState"

    /**
     * Usual flow: INIT, PREPARING, LOADING_FROM_CACHE, then COMPLETED. On a cache miss it returns
     * to INIT, then goes to LOADING_FROM_ORIGIN, then to COMPLETED or back to INIT.
     */
    const val MUTE_LOAD_STATE_INIT: Int = 0
    const val MUTE_LOAD_STATE_PREPARING: Int = 1
    const val MUTE_LOAD_STATE_LOADING_FROM_CACHE: Int = 2
    const val MUTE_LOAD_STATE_LOADING_FROM_ORIGIN: Int = 3
    const val MUTE_LOAD_STATE_COMPLETED: Int = 4

    @Volatile
    private var loadStateCollection: ConcurrentHashMap<Int, MutableLiveData<Int>> = ConcurrentHashMap()

    /**
     * MuteDataDetectorWorker.cancel is called before the check, even when the answer is false.
     */
    fun canLoadDataFromOrigin(): Boolean {
        MuteDataDetectorWorker.cancel()
        val isLoadDataFromOrigin = isLoadDataFromOrigin()
        return !isLoadDataFromOrigin
    }

    /**
     * True if any registered task is currently at LOADING_FROM_ORIGIN.
     */
    fun isLoadDataFromOrigin(): Boolean {
        loadStateCollection.forEach {
            if (it.value.value == MUTE_LOAD_STATE_LOADING_FROM_ORIGIN) {
                return true
            }
        }
        return false
    }

    /**
     * set加载静音区域的状态, 考虑到不同页面会调用该接口, 导致多线程操作, 使用synchronized保证线程安全
     * 为了保证状态的可见性, 仅使用liveData的postValue方法
     * @param state 目标状态
     */
    @Synchronized
    fun setLoadDataState(taskId: Int, state: Int) {
        // Unregistered task ids are ignored silently.
        loadStateCollection[taskId]?.let {
            it.postValue(state)
        }
    }

    fun addLoadState(taskId: Int) {
        // Registering the same id again replaces its LiveData, so observers of the old instance
        // stop getting updates.
        loadStateCollection[taskId] = MutableLiveData(MUTE_LOAD_STATE_INIT)
    }

    fun getLoadingState(taskId: Int): MutableLiveData<Int>? {
        return loadStateCollection[taskId]
    }

    fun getPageMuteState(taskId: Int): Int {
        // An unregistered task reads as INIT.
        return loadStateCollection[taskId]?.value ?: MUTE_LOAD_STATE_INIT
    }

    fun needCancel(taskId: Int): Boolean {
        // An unregistered task returns true.
        return loadStateCollection[taskId]?.value != MUTE_LOAD_STATE_COMPLETED
    }

    /**
     * 如果当前页面已经开始加载数据, 直接返回true
     */
    fun needLoadData(taskId: Int): Boolean {
        // Also true for an unregistered task, so a released task never starts a new load.
        return loadStateCollection[taskId]?.value != MUTE_LOAD_STATE_INIT
    }

    fun removeLoadState(taskId: Int) {
        loadStateCollection.remove(taskId)
    }

}
