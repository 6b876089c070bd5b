/*
 * Tracks, for each Android task id, an ordered list of live activities by listening to
 * application-wide lifecycle callbacks, and answers queries about which activity is top, second
 * from top, bottom or present in a task. Each entry pairs a weak reference with a UUID that is
 * written into the saved-instance bundle and read back on re-creation, so a recreated activity
 * takes over its old entry instead of adding a new one. Start and resume move an entry to the end
 * of its list, so the last element is the top, and a finishing destroy removes it. A separate
 * count of started activities marks tasks foreground or background for isMainForeground. Nothing
 * is tracked until initActivityTaskManager registers the callbacks, and none of the state is
 * synchronized.
 */
package com.renlano.common.task

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID

import app.bridge.BrowseFileGateway
import router.BrowseFragment
import app.bridge.SettingBridge

/**
 * Activity任务管理
 */
object ActivityTaskUtils {
    private val TAG by lazy { "ActivityTaskUtils" }
    /**
     * Bundle key built from the package name; saveInstanceState writes an entry's UUID under it
     * and addOrReplaceActivity reads it back when the activity is recreated.
     */
    private val KEY_ACTIVITY_UUID by lazy { BaseApplication.getAppContext().packageName + ".key.activity.uuid" }
    /**
     * Task id to entries ordered oldest first and top last; LinkedHashMap keeps tasks in
     * first-seen order, which is the order the all-task scans visit them.
     */
    private val activityTask = LinkedHashMap<Int, MutableList<ActivityTaskInfo>>()
    /**
     * Task of the most recently created or resumed tracked activity; -1 until the first one.
     */
    private var frontTaskId: Int = -1
    /**
     * Changed only through setMainTaskId; while it is -1 the foreground lookup finds no flag and
     * reports false.
     */
    private var mainTaskId: Int = -1
    //是否有activity处于start状态
    private val mActivityNames = mutableSetOf<String>()
    //记录当前应用是否在前台
    private val mAppIsForeground = HashMap<Int, Boolean>()

    //正在显示的activity个数
    private var mFinalCount: Int = 0
    /**
     * Every callback except destroy's opening log returns at once for activities whose
     * ExcludeActivityTask.hasExclude() is true, so those never enter the lists or the counter.
     */
    private val activityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity.hasExclude()) {
                    return
                }

                // The front task switches at creation, before resume gets a chance to update it.
                frontTaskId = activity.taskId
                addOrReplaceActivity(activityTask, activity, savedInstanceState)
                DebugUtil.d(
                    TAG,
                    "onActivityCreated - $activity"
                )
                DebugUtil.d(
                    TAG,
                    "savedInstanceState is null  = ${savedInstanceState == null}"
                )
                DebugUtil.d(TAG, activityTask[frontTaskId].toString())
            }

            override fun onActivityStarted(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                // Start and resume both reorder, so whichever of them runs last leaves this
                // activity at the end of its task list.
                move2TopActivity(activityTask, activity)
                DebugUtil.d(
                    TAG,
                    "onActivityStarted - $activity"
                )
                // The BrowseFragment activity class is left out of the foreground count, and since
                // its name is never recorded, its stop is not counted either.
                val name = BrowseFragment.getActivityClass()?.name
                if (name != null && activity.javaClass.name == name) {
                    return
                }
                // The set holds class names, so two instances of one class are recorded once while
                // each start still adds one. Example: A starts, count 1, A's task marked
                // foreground; B starts, 2; A stops, 1; B stops, 0, B's task marked background.
                mActivityNames.add(activity.componentName.className)
                mFinalCount++
                DebugUtil.d(
                    TAG,
                    "onActivityStarted - $mActivityNames  mFinalCount $mFinalCount",
                )
                // Only the 0 to 1 step marks a task, and only the task of the activity that caused
                // it.
                if (mFinalCount == 1 ) {
                    // 说明当前应用已经切到前台
                    mAppIsForeground[activity.taskId] = true
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                move2TopActivity(activityTask, activity)
                DebugUtil.d(
                    TAG,
                    "onActivityResumed - $activity - $activityTask"
                )
                if (frontTaskId != activity.taskId) {
                    frontTaskId = activity.taskId
                    DebugUtil.d(TAG, activityTask[frontTaskId].toString())
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                DebugUtil.d(TAG, "onActivityPaused - $activity")
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                DebugUtil.d(TAG, "onActivityStopped - $activity")
                // Names are never removed from the set, so a class started once keeps being
                // counted on every later stop.
                if (mActivityNames.contains(activity.componentName.className)) {
                    //正在显示的activity个数-1
                    mFinalCount--
                    DebugUtil.d(
                        TAG,
                        "onActivityStopped - $mActivityNames  mFinalCount $mFinalCount",
                    )
                    if (mFinalCount == 0) {
                        // 说明当前应用已经切到后台
                        mAppIsForeground[activity.taskId] = false
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (activity.hasExclude()) {
                    return
                }
                // Saving the UUID lets onActivityCreated match the recreated instance to its
                // existing entry.
                saveInstanceState(activityTask, activity, outState)
            }

            override fun onActivityDestroyed(activity: Activity) {
                DebugUtil.d(
                    TAG,
                    "onActivityDestroyed, activity = $activity, isFinishing = ${activity.isFinishing}, ${activityTask[frontTaskId]}"
                )
                if (activity.hasExclude()) {
                    return
                }
                // Only finishing destroys remove the entry; a destroy for re-creation keeps it so
                // the new instance can replace it by UUID.
                if (activity.isFinishing) {
                    removeActivity(activityTask, activity)
                    BaseApplication.getApplication().onDestroyedRelease(activity)
                }
            }
        }
    }

    /**
     * Returns true as soon as func accepts the top activity of any task, visiting tasks in
     * first-seen order; false when no task is tracked.
     */
    @JvmStatic
    fun isFirstTaskPlaybackActivityOfAllTask(func: (activity: Activity) -> Boolean): Boolean {
        if (activityTask.size <= 0) {
            return false
        }
        // topActivity may remove empty tasks, so iterate over a copy of the keys
        for (taskId in activityTask.keys.toList()) {
            var ret = false
            val activity = topActivity(taskId)
            if (activity != null) {
                ret = func(activity)
            }
            if (ret) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isFirstTaskEditRecordActivityOfAllTask(editorName: String): Boolean {
        if (activityTask.size <= 0) {
            return false
        }
        // topActivity may remove empty tasks, so iterate over a copy of the keys
        for (taskId in activityTask.keys.toList()) {
            var ret = false
            val activity = topActivity(taskId)
            if (activity != null) {
                ret = activity.javaClass.name.equals(editorName, true)
            }
            if (ret) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun backToBrowse(taskId: Int) {
        val list = activityTask[taskId]
        if (list == null || list.isEmpty()) {
            return
        }
        if (list.size < 1) {
            return
        }
        //一直finish到首页
        val browseActivityClass = BrowseFileGateway.getBrowseFileClass()
        list.forEach {
            val rec = it.activity()
            if (rec != null && rec.javaClass != browseActivityClass) {
                rec.finish()
            }
        }
    }

    /**
     * If the bundle carries a UUID that matches an entry, that entry is re-pointed to the new
     * instance and keeps its list position; otherwise a new UUID entry is appended at the top. An
     * empty stored string counts as absent.
     */
    private fun addOrReplaceActivity(
        taskActivity: LinkedHashMap<Int, MutableList<ActivityTaskInfo>>,
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        var ud = savedInstanceState?.getString(KEY_ACTIVITY_UUID)
        if (ud.isNullOrEmpty()) {
            ud = UUID.randomUUID().toString()
        }
        val taskId = activity.taskId
        val list = taskActivity.getOrPut(taskId) { ArrayList() }
        if (list.any { it.uuid == ud }) {
            list.forEach { info ->
                if (info.uuid == ud) {
                    info.replace(activity)
                }
            }
        } else {
            list.add(ActivityTaskInfo(ud, WeakReference(activity)))
        }
    }

    @JvmStatic
    fun getLastActivity(taskId: Int): Activity? {
        val noActivityTaskIds = mutableListOf<Int>()
        activityTask.forEach {
            it.value.removeAll { info ->
                info.activity() == null
            }
            if (it.value.isEmpty()) {
                noActivityTaskIds.add(it.key)
            }
        }
        noActivityTaskIds.forEach {
            activityTask.remove(it)
        }
        val list = activityTask[taskId]
        return list?.firstOrNull()?.activity()
    }

    @JvmStatic
    fun secondActivity(taskId: Int): Activity? {
        val noActivityTaskIds = mutableListOf<Int>()
        activityTask.forEach {
            it.value.removeAll { info ->
                info.activity() == null
            }
            if (it.value.isEmpty()) {
                noActivityTaskIds.add(it.key)
            }
        }
        noActivityTaskIds.forEach {
            activityTask.remove(it)
        }
        var activity: Activity? = null
        val size = activityTask[taskId]?.size
        if (size != null && size > 1) {
            activity = activityTask[taskId]?.get(size - 2)?.activity()
            DebugUtil.i(TAG, "secondActivity: $activity")
        }
        return activity
    }

    @JvmStatic
    fun Activity.isEmptyExcludeSelf(): Boolean {
        val list = activityTask[taskId] ?: return true
        return list.none { it.activity() != this }
    }

    @JvmStatic
    fun isSettingOrSecondaryActivity(taskId: Int): Boolean {
        val array: Array<String> = if (SettingBridge.isEnabled()) {
            SettingBridge.getPageNameInSetting() ?: return false
        } else {
            return false
        }
        var isSetting = false
        val list = activityTask[taskId]
        list?.forEach { info ->
            val rec = info.activity()
            if (rec != null && array.contains(rec.javaClass.name)) {
                DebugUtil.i(TAG, "isSettingOrSecondaryActivity")
                isSetting = true
            }
        }
        return isSetting
    }

    @JvmStatic
    fun Any.hasExclude(): Boolean {
        return if (this is ExcludeActivityTask) {
            hasExclude()
        } else {
            false
        }
    }


    @JvmStatic
    fun topActivity(taskId: Int): Activity? {
        val noActivityTaskIds = mutableListOf<Int>()
        activityTask.forEach {
            it.value.removeAll { info ->
                info.activity() == null
            }
            if (it.value.isEmpty()) {
                noActivityTaskIds.add(it.key)
            }
        }
        noActivityTaskIds.forEach {
            activityTask.remove(it)
        }
        val list = activityTask[taskId]
        return list?.lastOrNull()?.activity()
    }

    fun topActivityOnFrontTask(): Activity? {
        return topActivity(frontTaskId)
    }

    fun Activity.topActivity(): Activity? {
        return topActivity(taskId)
    }

    @JvmStatic
    fun topActivityWithOutFinishingActivity(): Activity? {
        return activityTask[frontTaskId]?.map {
            it.activity()
        }?.lastOrNull { it != null && !it.isFinishing }
    }

    @JvmStatic
    fun isFirstTaskBrowseFileActivity(taskId: Int, browseName: String): Boolean {
        val activity = topActivity(taskId)
        val isTopBrowse = (activity != null)
                && (activity.javaClass.name.equals(browseName, true)
                || (activity.javaClass.name.equals(BrowseFragment.getActivityClass()?.name, true)
                        && secondActivity(taskId)?.javaClass?.name?.equals(
                    browseName,
                    true
                ) == true)
                )
        DebugUtil.w(TAG, "isFirstTaskBrowseFileActivity isTopBrowse:$isTopBrowse")
        return isTopBrowse
    }

    private fun move2TopActivity(
        taskActivity: LinkedHashMap<Int, MutableList<ActivityTaskInfo>>,
        activity: Activity
    ) {
        // An unknown task or an activity already on top leaves the list unchanged; otherwise the
        // last matching entry moves to the end, e.g. resuming A in [A, B, C] gives [B, C, A].
        val list = taskActivity[activity.taskId] ?: return

        // top
        if (list.lastOrNull()?.activity() == activity) {
            return
        }
        val info = list.findLast { it.activity() == activity } ?: return
        list.remove(info)
        list.add(info)
    }

    private fun removeActivity(
        taskActivity: LinkedHashMap<Int, MutableList<ActivityTaskInfo>>,
        activity: Activity
    ) {
        // Removes every entry for this activity, then drops the task key if the list is now empty
        // or was missing.
        val taskId = activity.taskId
        val list = taskActivity[taskId]
        //清空当前Activity
        if (list.isNullOrEmpty().not()) {
            list?.removeAll {
                it.activity() == activity
            }
        }
        if (list.isNullOrEmpty()) {
            taskActivity.remove(taskId)
        }
    }

    private fun saveInstanceState(
        taskActivity: LinkedHashMap<Int, MutableList<ActivityTaskInfo>>,
        activity: Activity,
        outState: Bundle
    ) {
        // Writes the UUID only when the activity has a tracked entry with a non-empty UUID, so
        // untracked activities leave the bundle untouched.
        val ud: String? = taskActivity[activity.taskId]?.firstOrNull { it.activity() == activity }?.uuid
        DebugUtil.v(
            TAG,
            "onSaveInstanceState - ud = $ud"
        )
        if (ud.isNullOrEmpty().not()) {
            outState.putString(KEY_ACTIVITY_UUID, ud)
        }
    }

    @JvmStatic
    fun getActivity(taskId: Int, cls: Class<*>?): Activity? {
        val activities = activityTask[taskId]
        if (activities.isNullOrEmpty()) {
            return null
        }
        activities.forEach {
            val ac = it.activity()
            if (ac?.javaClass?.name == cls?.name) {
                return ac
            }
        }
        return null
    }

    @JvmStatic
    fun Activity.any(recorderActivity: Class<out Activity>): Boolean {
        val activities = activityTask[taskId] ?: return false
        for (info in activities) {
            val ac = info.activity()
            if (ac?.javaClass == recorderActivity) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun Activity.anyExcludeSelf(activity: Class<out Activity>): Boolean {
        val activities = activityTask[taskId] ?: return false
        for (info in activities) {
            val ac = info.activity()
            if (ac?.javaClass == activity && ac != this) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isAllTaskEmpty(): Boolean {
        // True when every tracked list is empty, including when no task is tracked (0 == 0); no
        // pruning happens, so collected entries still count as non-empty.
        val isEmpty = activityTask.filter { it.value.isEmpty() }.count() == activityTask.size
        DebugUtil.w(TAG, "isAllTaskEmpty isEmpty:$isEmpty")
        return isEmpty
    }

    @JvmStatic
    fun isTaskEmpty(taskId: Int): Boolean {
        // An unknown task counts as empty.
        val isEmpty = activityTask[taskId]?.isEmpty() ?: true
        DebugUtil.w(TAG, "isTaskEmpty isEmpty:$isEmpty")
        return isEmpty
    }

    @JvmStatic
    fun Application.initActivityTaskManager() {
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    @JvmStatic
    fun setMainTaskId(taskId: Int) {
        mainTaskId = taskId
    }

    @JvmStatic
    fun getMainTaskId(): Int {
        DebugUtil.d(TAG,  "getMainTaskId $mainTaskId")
        return mainTaskId
    }

    @JvmStatic
    fun isTaskEmptyExceptActivity(taskId: Int, activity: Activity): Boolean {
        DebugUtil.i(TAG, "isTaskEmptyExceptActivity:${activityTask[taskId]}")
        var isEmpty = true
        activityTask[taskId]?.forEach {
            if (it.activity() != null && it.activity() != activity) {
                DebugUtil.i(TAG, "isTaskEmptyExceptActivity:other activity")
                isEmpty = false
            }
        }
        DebugUtil.i(TAG, "isTaskEmptyExceptActivity:taskId:$taskId,isEmpty: $isEmpty")
        return isEmpty
    }

    @JvmStatic
    fun clearAllTask() {
        val list = getAppActivities()
        list.forEach {
            it.finishAndRemoveTask()
        }
    }

    /**
     * Builds a new list, tasks in first-seen order and each task bottom to top, skipping collected
     * entries.
     */
    fun getAppActivities(): MutableList<Activity>{
        val list = mutableListOf<Activity>()
        val tasks = activityTask.values
        for (task in tasks) {
            task.forEach {
                it.activity()?.let { activity ->
                    list.add(activity)
                }
            }
        }
        return list
    }

    /**
     * 检查是否处于前台
     *
     */
    @JvmStatic
    fun isMainForeground(): Boolean {
        // Reads the flag set by the start/stop counting for the main task id; false when that id
        // is unset or was never marked.
        DebugUtil.d(TAG,  "isMainForeground == ${mAppIsForeground[mainTaskId]}")
        return mAppIsForeground[mainTaskId] ?: false
    }
}
