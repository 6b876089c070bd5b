/*
 * Wraps common Android chores as top-level and extension functions: fragment transactions on an
 * activity's support manager or a fragment's child manager, LiveData updates from any thread,
 * duration text built by TimeUtils, file-path parsing, receiver registration across API levels,
 * and dialog sizing. Each fragment helper opens its own transaction and catches exceptions, logs
 * them through DebugUtil and returns normally, so callers get no failure signal. The only shared
 * state is BaseApplication.sNeedToNormalRingMode, which restoreRingMode reads and clears.
 */
package com.renlano.base.ext

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import java.io.File

const val TAG = "Ext"

/**
 * The manager builds the fragment from its class with args. commitAllowingStateLoss does not throw
 * after the host's state is saved, but then the change can be lost when state is restored.
 */
fun Fragment.replaceFragment(resId: Int, fragment: Class<out Fragment>, args: Bundle? = null) {
    try {
        val trans: FragmentTransaction = childFragmentManager.beginTransaction()
        trans.replace(resId, fragment, args)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

fun AppCompatActivity.replaceFragment(resId: Int, fragment: Class<out Fragment>, args: Bundle? = null) {
    try {
        val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
        trans.replace(resId, fragment, args)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

fun <T : Fragment> Fragment.findFragment(tag: Any?): T? {
    tag ?: return null
    return try {
        // T is not reified, so as? cannot check it; a fragment of another type comes back as-is
        // and fails only where the caller uses it as T.
        childFragmentManager.findFragmentByTag(tag.toString()) as? T
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
        null
    }
}

fun <T : Fragment> AppCompatActivity.findFragment(tag: Any?): T? {
    tag ?: return null
    return try {
        supportFragmentManager.findFragmentByTag(tag.toString()) as? T
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
        null
    }
}

/**
 * The tag goes through toString, as in findFragment, so tag 7 here is found by findFragment(7) or
 * findFragment("7"); a null tag leaves the fragment untagged and unfindable.
 */
fun Fragment.replaceFragmentByTag(resId: Int, fragment: Fragment?, tag: Any?) {
    if (fragment == null) {
        DebugUtil.d("replaceFragment", "replaceFragment is null return")
        return
    }
    try {
        val trans: FragmentTransaction = childFragmentManager.beginTransaction()
        trans.replace(resId, fragment, tag?.toString())
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

fun AppCompatActivity.replaceFragmentByTag(resId: Int, fragment: Fragment?, tag: Any?) {
    if (fragment == null) {
        DebugUtil.d("replaceFragment", "replaceFragment is null return")
        return
    }
    try {
        val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
        trans.replace(resId, fragment, tag?.toString())
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

fun Fragment.replaceFragment(resId: Int, fragment: Fragment?) {
    if (fragment == null) {
        DebugUtil.d("replaceFragment", "replaceFragment is null return")
        return
    }
    try {
        val trans: FragmentTransaction = childFragmentManager.beginTransaction()
        trans.replace(resId, fragment, null)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

fun AppCompatActivity.replaceFragment(resId: Int, fragment: Fragment?) {
    if (fragment == null) {
        DebugUtil.d("replaceFragment", "replaceFragment is null return")
        return
    }
    try {
        val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
        trans.replace(resId, fragment, null)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("replaceFragment", "replace error.", e)
    }
}

/**
 * Creates an instance through the manager's FragmentFactory without adding it anywhere; null when
 * the class cannot be instantiated.
 */
fun AppCompatActivity.getFragmentInstance(fragmentClass: Class<out Fragment>): Fragment? {
    return try {
        this.supportFragmentManager.fragmentFactory.instantiate(this.classLoader, fragmentClass.name)
    } catch (e: Exception) {
        DebugUtil.e("getFragmentInstance", "instantiate error.", e)
        return null
    }
}

fun AppCompatActivity.removeFragment(fragmentClass: Class<out Fragment>) {
    try {
        // Matches the exact runtime class only, so subclasses are skipped, and only the first
        // match among the activity's top-level fragments is removed.
        val fragment = supportFragmentManager.fragments.firstOrNull { it.javaClass == fragmentClass }
        if (fragment != null) {
            val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
            trans.remove(fragment)
            trans.commitAllowingStateLoss()
        }
    } catch (e: Exception) {
        DebugUtil.e("removeFragment", "remove error.", e)
    }
}

fun AppCompatActivity.removeFragment(fragment: Fragment?) {
    fragment ?: return
    try {
        val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
        trans.remove(fragment)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("removeFragment", "remove error.", e)
    }
}

fun Fragment.removeFragment(fragment: Fragment) {
    try {
        val trans: FragmentTransaction = childFragmentManager.beginTransaction()
        trans.remove(fragment)
        trans.commitAllowingStateLoss()
    } catch (e: Exception) {
        DebugUtil.e("removeFragment", "remove error.", e)
    }
}

fun Fragment.isInMultiWindowMode(): Boolean {
    // With no activity, `null != false` is true, so the result is false, the same as for a
    // finishing or destroyed activity.
    return if(this.activity?.isFinishing != false || this.activity?.isDestroyed != false) {
        false
    } else {
        this.activity?.isInMultiWindowMode ?: false
    }
}

fun <T> MutableLiveData<T>.postValueSafe(value: T) {
    // On the main thread the value is set synchronously and readable at once; elsewhere postValue
    // runs later, and several posts before it runs keep only the last value.
    if (Looper.getMainLooper()?.thread?.id == Thread.currentThread().id) {
        this.value = value
    } else {
        postValue(value)
    }
}

fun AppCompatActivity.showFragmentNow(fragment: Fragment?, isNow: Boolean = false) {
    fragment ?: return
    runCatching {
        if (fragment.isHidden) {
            val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
            trans.show(fragment)
            // Both branches commit synchronously; commitNow throws after state is saved, and that
            // error is only logged by onFailure.
            if (isNow) {
                trans.commitNowAllowingStateLoss()
            } else {
                trans.commitNow()
            }
        }
    }.onFailure {
        DebugUtil.e("showFragment", "showFragment error.", it)
    }
}

fun AppCompatActivity.hideFragment(fragment: Fragment?, isNow: Boolean = false) {
    fragment ?: return
    runCatching {
        if (fragment.isHidden.not()) {
            val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
            trans.hide(fragment)
            // Unlike showFragmentNow, both branches here commit asynchronously; isNow only chooses
            // whether a commit after state is saved is allowed or throws.
            if (isNow) {
                trans.commitAllowingStateLoss()
            } else {
                trans.commit()
            }
        }
    }.onFailure {
        DebugUtil.e("hideFragment", "hideFragment error.", it)
    }
}

/**
 * Callable on a null reference; does nothing then or when the dialog is not showing.
 */
fun AlertDialog?.dismissWhenShowing() {
    if (this == null) return
    if (this.isShowing) {
        this.dismiss()
    }
}

/**
 * 毫秒转换格式(详情查看时间转换工具类)
 */
fun currentInMsFormatTimeTalkBack(durationInMs: Long?, context: Context, speedupAt: Long?): String =
    TimeUtils.getDurationHint(context, durationInMs ?: 0L, (speedupAt ?: 0L) > 0
            && (speedupAt ?: 0L) < 1000
            && (speedupAt ?: 0) - (durationInMs ?: 0) < 100)

/**
 * Returns 0 when no value has been set.
 */
fun MutableLiveData<Long>.getValueWithDefault(): Long {
    return this.value ?: 0L
}

/**
 * 毫秒转换格式(详情查看时间转换工具类)
 */
fun currentInMsFormatTimeExclusive(durationInMs: Long?, speedupAt: Long?): String =
    TimeUtils.getFormatTimeExclusiveMill(durationInMs ?: 0L, (speedupAt ?: 0L) > 0
            && (speedupAt ?: 0L) < 1000
            && (speedupAt ?: 0) - (durationInMs ?: 0) < 100)

/**
 * 毫秒转换格式(详情查看时间转换工具类)
 */
fun Long?.durationInMsFormatTimeExclusive(leastOneSecond: Boolean = false): String =
    TimeUtils.getFormatTimeExclusiveMill(this ?: 0L, leastOneSecond)

fun Activity.restoreRingMode() {
    DebugUtil.i(TAG, "sNeedToNormalRingMode = " + BaseApplication.sNeedToNormalRingMode + " , isFinishing = " + this.isFinishing + ".")
    // Runs only while the activity finishes and the shared flag is set.
    if (BaseApplication.sNeedToNormalRingMode && this.isFinishing) {
        val audioManager = this.getSystemService(Context.AUDIO_SERVICE)
        val am: AudioManager? = audioManager as? AudioManager
        DebugUtil.i(TAG, "current ring mode " + am?.ringerMode + " .")
        if (am?.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            am.ringerMode = AudioManager.RINGER_MODE_NORMAL
        }
        // Cleared even when the mode was not vibrate, so the restore is attempted once per flag
        // set.
        BaseApplication.sNeedToNormalRingMode = false
    }
}

/**
 * Keeps the characters at even indices of the string after trailing whitespace is removed, e.g. "a
 * b c  " becomes "abc"-style ["a", "b", "c"]; an empty string gives null and an all-blank one an
 * empty list.
 */
fun String.splitOddTrimEnd(): List<String>? {
    if (TextUtils.isEmpty(this)) {
        return null
    }

    val trim = this.trimEnd()
    val oddList = mutableListOf<String>()

    for (i in 0..trim.lastIndex step 2) {
        oddList.add(trim[i].toString())
    }

    return oddList
}

/**
 * Trailing whitespace is trimmed before splitting, so "a,b, " with "," gives ["a", "b", ""]; an
 * empty string gives null.
 */
fun String.splitTrimEnd(delimiter: String): List<String>? {
    return if (TextUtils.isEmpty(this))
        return null else {
            this.trimEnd().split(delimiter)
        }
}

/**
 * Drops everything from the last dot of the display name: "/rec/a.b.mp3" gives "a.b", ".hidden"
 * gives "", null gives null.
 */
fun title(path: String?): String? {
    var name = displayName(path)
    val index = name?.lastIndexOf(".") ?: -1
    if (index > -1) {
        name = name?.substring(0, index)
    }
    return name
}

@JvmName("titleOf")
fun String?.title(): String? = title(this)

/**
 * Searches the whole path and keeps the dot: "a.mp3" gives ".mp3", "/dir.v2/file" gives
 * ".v2/file", and no dot or null gives "".
 */
fun suffix(path: String?): String? {
    val index = path?.lastIndexOf(".") ?: -1
    return if (index > -1) {
        path?.substring(index)
    } else ""
}

@JvmName("suffixOf")
fun String?.suffix(): String? = suffix(this)

/**
 * Returns the text after the last separator: "/rec/a.mp3" gives "a.mp3", "/rec/" gives "", a path
 * with no separator is returned unchanged.
 */
fun displayName(path: String?): String? {
    var index = path?.lastIndexOf(File.separator) ?: -1
    var name = path
    if (index > -1) {
        index++
        name = if (index < (path?.length ?: 0)) {
            path?.substring(index)
        } else ""
    }
    return name
}

/**
 * An empty argument list gives true, since 0 equals 0.
 */
fun allNotNull(vararg args: Any?): Boolean = args.filterNotNull().size == args.size

/**
 * Any exception raised while reading the extras yields null, just as a missing key does.
 */
fun Intent.getStringExtraSecure(name: String): String? {
    return try {
        this.getStringExtra(name)
    }catch (e: Exception) {
        null
    }
}

fun Context.registerReceiverCompat(receiver: BroadcastReceiver?, filter: IntentFilter?, flag: Int = Context.RECEIVER_EXPORTED) {
    registerReceiverCompat(receiver, filter, null, null, flag)
}

fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver?,
    filter: IntentFilter?,
    broadcastPermission: String? = null,
    scheduler: Handler? = null,
    flag: Int = Context.RECEIVER_EXPORTED
) {
    // Only the newer overload takes the export flag; on older releases the flag is dropped.
    if (BaseUtil.isAndroidTOrLater()) {
        this.registerReceiver(receiver, filter, broadcastPermission, scheduler, flag)
    }else {
        this.registerReceiver(receiver, filter, broadcastPermission, scheduler)
    }
}

/**
 * Reads the application's configuration, not any activity's.
 */
fun isLandscape() = BaseApplication.getApplication().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Dialog.setWidth(percent: Int) {
    // Percent uses a 0..360 scale; values outside it leave the window unchanged.
    if (percent < 0 || percent > 360) {
        return
    }
    val displayMetrics = BaseApplication.getAppContext().resources.displayMetrics
    // Zero picks a fixed fraction; otherwise e.g. 238 gives 270/360 = 0.75, so a 1080-pixel-wide
    // screen yields 810 pixels.
    val widthPercent = if (percent != 0) {
        (percent + 32) / 360.0
    } else {
        0.888888
    }
    val width = (displayMetrics.widthPixels * widthPercent).toInt()
    // Height wraps content; nothing happens if the dialog has no window yet.
    this.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}
