package utils

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import com.renlano.notification.R

/**
 * Texts and icons of the recording and quick-play notifications.
 */
object ArrayUtils {

    /**
     * The state line and its spoken form: recording, paused by a call, or paused.
     */
    fun getTitleAndContent(context: Context, active: Boolean, inCall: Boolean): Pair<String, String> {
        val text = when {
            active -> context.getString(R.string.recording) to context.getString(R.string.recording_notify_talk_back)
            inCall -> context.getString(R.string.state_call_record_paused).let { it to it }
            else -> context.getString(R.string.record_pause_tips).let { it to it }
        }
        return text
    }

    /**
     * The label of the record notification's button: pause while active, else continue.
     */
    fun getPlayLabel(context: Context, active: Boolean): String = getPlayButtonText(context, active)

    fun getPlayIcon(active: Boolean): Int = getPlayButtonIcon(active)

    fun getPlayButtonText(context: Context, active: Boolean): String =
        context.getString(if (active) R.string.record_pause else R.string.record_continue)

    /**
     * The button's icon where the layout shows one (below Android 12).
     */
    fun getPlayButtonIcon(active: Boolean): Int =
        if (active) R.drawable.notification_pause_btn_below_s else R.drawable.notification_play_btn_below_s

    fun setTextSize(context: Context, remoteViews: RemoteViews, viewId: Int, dimenId: Int) {
        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(dimenId))
    }
}
