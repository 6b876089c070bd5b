/*
 * Template for one ongoing notification with custom views. Subclasses supply layouts, channel,
 * launch intent and view binding through NotificationHost, and this class turns them into
 * RemoteViews and a Notification, then posts that under notificationId. attachService must run
 * before anything reads the views: it builds and binds them, posts the notification, and only then
 * sets notifyState to 0. refresh repeats the same rebuild. The locale receiver and the Boolean
 * observer share notifyState and state to decide when they may refresh on their own.
 * cancelNotification removes the posted notification, while release only runs the onCancelled
 * hook.
 */
package notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.lifecycle.Observer
import com.renlano.base.BaseApplication
import com.renlano.base.screenstate.ScreenStateLiveData
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import notification.state.NotificationParams

abstract class BaseNotification(val notificationId: Int, val typeId: Int): NotificationHost {

    /**
     * Null until buildNotification runs; postNotification does nothing while it is null.
     */
    var notification: Notification? = null
    var service: Service? = null
    /**
     * Reading this before updateRemoteViews throws, so buildNotification checks isInitialized and
     * hasRemoteViews lets callers check first.
     */
    lateinit var remoteViews: RemoteViews
    /**
     * Stays null when getBigLayoutId returns null; the Both and All helpers then update only the
     * small views.
     */
    var bigRemoteViews: RemoteViews? = null
    /**
     * Its showing flag gates the content intent, and its stateData value of 1 suppresses automatic
     * refreshes.
     */
    var state: NotificationParams? = null

    val notificationParams: NotificationParams?
        get() = state
    /**
     * Created lazily on the main looper by runOnMainThread, under a lock.
     */
    var handler: Handler? = null
    var context: Context = BaseApplication.getAppContext()
    var notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var screenState: ScreenStateLiveData = ScreenStateLiveData()

    /**
     * Holds -1 while attachService builds the views and 0 once it finishes. The locale receiver
     * and observer refresh only at 0, so they never rebuild before the views exist.
     */
    var notifyState = -1

    /**
     * A locale change renames the channel through createChannel, then rebuilds the views unless
     * attachService is still running or stateData is 1.
     */
    val localeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.e(getTag(), "normalEventReceiver:" + intent?.action)
            when (intent?.action) {
                Intent.ACTION_LOCALE_CHANGED -> {
                    createChannel()
                    if (notifyState == 0 && !isStateActive()) {
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * Null views are ignored, and any failure is logged instead of thrown, so one bad view id
     * cannot stop the rest of a bind.
     */
    fun setViewVisible(views: RemoteViews?, viewId: Int, value: Boolean) {
        views?.let {
            try {
                it.setViewVisibility(viewId, if (value) View.VISIBLE else View.GONE)
            } catch (e: Throwable) {
                DebugUtil.e(getTag(), "setViewVisible error $e")
            }
        }
    }

    /**
     * Ignores the emitted Boolean and applies the same guard as the locale receiver before
     * refreshing.
     */
    val observer = Observer<Boolean> {
        if (notifyState == 0 && !isStateActive()) {
            refresh()
        }
    }

    /**
     * This runs during superclass construction, so subclass overrides of getChannelId,
     * getChannelName and getOldChannelId execute before the subclass's own fields are initialized.
     */
    init {
        createChannel()
        try {
            val oldChannelId = getOldChannelId()
            // By default getOldChannelId resolves through getTitle to getChannelId, so a channel
            // is deleted only when a subclass overrides one of them.
            if (oldChannelId != getChannelId()) notificationManager.deleteNotificationChannel(oldChannelId)
        } catch (e: Exception) {
            DebugUtil.e(getTag(), "clear OldChannel Exception: " + DebugUtil.recordExceptionMessage(e))
        }
    }

    open fun attachService(service: Service?) {
        this.service = service
        notifyState = -1
        // initViews runs first, then updateRemoteViews must create the views before
        // bindRemoteViews, because getRemoteViews throws on the uninitialized property.
        initViews()
        updateRemoteViews()
        bindRemoteViews(getRemoteViews())
        rebuildAndNotify()

        notifyState = 0
    }

    /**
     * A null state or null stateData gives false.
     */
    fun isStateActive(): Boolean {
        return state?.stateData?.value == 1
    }

    /**
     * Each call replaces the views with blank ones, so bindRemoteViews must reapply every text and
     * visibility; nothing set earlier carries over.
     */
    open fun refresh() {
        updateRemoteViews()
        bindRemoteViews(getRemoteViews())
        rebuildAndNotify()
    }

    /**
     * Building must come first, because postNotification posts whatever the notification field
     * holds.
     */
    fun rebuildAndNotify() {
        buildNotification()
        postNotification()
    }

    /**
     * Lets go of the observers and receivers while the posted notification stays, for a new one
     * that takes its place.
     */
    open fun release() {
        onCancelled()
    }

    fun cancelNotification() {
        DebugUtil.d(getTag(), "cancelNotification")
        // onCancelled runs before the notification is removed from the manager.
        onCancelled()
        notificationManager.cancel(notificationId)
    }

    fun updateRemoteViews() {
        // A new instance each time, replacing whatever the previous call created.
        remoteViews = RemoteViews(context.packageName, getLayoutId())

        val layout = getBigLayoutId()
        layout?.let {
            bigRemoteViews = RemoteViews(context.packageName, layout)
        }
    }

    /**
     * On the main thread the runnable runs at once and synchronously; otherwise it is posted to
     * the main looper. The lock keeps concurrent callers from creating two handlers.
     */
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
            runnable.run()
        } else {
            synchronized(this) {
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                handler?.post(runnable)
            }
        }
    }

    fun createChannel() {
        // Below Android O nothing happens, because channels do not exist there.
        if (BaseUtil.isAndroidOOrLater()) {
            val channel = notificationManager.getNotificationChannel(getChannelId())
            var name = getChannelName()
            var innerChannel = channel
            // An existing channel is reused with only its name updated. Either way it is set to
            // high importance with no sound, vibration, lights or badge, then passed to
            // createNotificationChannel again.
            if (null == innerChannel) {
                innerChannel = NotificationChannel(getChannelId(), name, NotificationManager.IMPORTANCE_HIGH)
            } else {
                innerChannel.name = name
            }
            innerChannel.importance = NotificationManager.IMPORTANCE_HIGH
            innerChannel.setSound(null, null)
            innerChannel.enableVibration(false)
            innerChannel.enableLights(false)
            innerChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(innerChannel)
        }
    }

    open fun createBuilder(): Notification.Builder {
        return if (BaseUtil.isAndroidOOrLater()) {
                // On O and later the builder is tied to getChannelId, which createChannel has
                // registered.
                Notification.Builder(BaseApplication.getAppContext(), getChannelId())
            } else {
                Notification.Builder(BaseApplication.getAppContext())
            }

    }

    @SuppressLint("WrongConstant")
    open fun buildNotification() {
        var builder = createBuilder()

        var intent = createIntent()
        // A null createIntent means the notification gets no content intent at all.
        val tempIntentTemp = if (intent != null) {
            with(AppCardUtils) { intent.addContinueFlag() }
        } else {
            null
        }

        state?.let {
            // The tap intent is attached only when state is non-null, showing is true and an
            // intent exists. It uses fixed request code 3, FLAG_IMMUTABLE and launch options from
            // AppCardUtils.launchDisplay.
            if (it.showing && tempIntentTemp != null) {
                val pendingIntent = PendingIntent.getActivity(
                    context, 3, tempIntentTemp,
                    PendingIntent.FLAG_IMMUTABLE,
                    AppCardUtils.launchDisplay(DisplayUtils.mainId)
                )
                builder.setContentIntent(pendingIntent)
            }
        }
        val style = Notification.DecoratedCustomViewStyle()
        builder.setStyle(style)

        // Before attachService there is no custom view, and the notification falls back to title
        // and text.
        if (this::remoteViews.isInitialized) {
            builder.setCustomContentView(getRemoteViews())
        }
        builder.setSmallIcon(R.drawable.ic_launcher_recorder)
        // Only the first element of each pair is used here; an empty string leaves the field
        // unset.
        getContentTitle().first.let {
            if (it.isNotEmpty()) {
                builder.setContentTitle(it)
            }
        }
        getContentText().first.let {
            if (it.isNotEmpty()) {
                builder.setContentText(it)
            }
        }
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        // Every refresh reposts under the same id, so this keeps the updates from alerting again.
        builder.setOnlyAlertOnce(true)
        notification = builder.build()
        notification?.apply {
            // FLAG_ONGOING_EVENT is ORed in together with one more raw flag bit, keeping any flags
            // the builder set.
            this.flags = this.flags or (Notification.FLAG_ONGOING_EVENT or 0x00000020)
        }
    }

    open fun postNotification() {
        // notify with the same notificationId replaces the earlier posting rather than adding a
        // second one.
        notification?.let { notification ->
            notificationManager.notify(notificationId, notification)
        }
    }

    fun hasRemoteViews(): Boolean = this::remoteViews.isInitialized

    /**
     * Java callers see this as requireRemoteViews; it throws if updateRemoteViews has not run yet.
     */
    @JvmName("requireRemoteViews")
    fun getRemoteViews(): RemoteViews {
        return remoteViews
    }

    /**
     * A null desc makes the visible text double as the accessibility description. Only the small
     * views change.
     */
    fun setText(viewId: Int, content: String, desc: String?) {
        getRemoteViews().setTextViewText(viewId, content)
        getRemoteViews().setContentDescription(viewId, desc?: content)
    }

    /**
     * Same as setText, and also updates the big views when they exist.
     */
    fun setTextBoth(viewId: Int, content: String, desc: String?) {
        getRemoteViews().setTextViewText(viewId, content)
        getRemoteViews().setContentDescription(viewId, desc?: content)
        bigRemoteViews?.setTextViewText(viewId, content)
        bigRemoteViews?.setContentDescription(viewId, desc?: content)
    }

    fun setVisibility(viewId: Int, visibility: Boolean) {
        setViewVisible(getRemoteViews(), viewId, visibility)
    }

    fun setVisibilityAll(viewId: Int, visibility: Boolean) {
        setViewVisible(getRemoteViews(), viewId, visibility)
        setViewVisible(bigRemoteViews, viewId, visibility)
    }

    open fun getContentText(): Pair<String, String> {
        return Pair("", "")
    }

    open fun getContentTitle(): Pair<String, String> {
        return Pair("", "")
    }

    fun getTag() = getLogTag()

    open fun getLogTag() = "BaseNotification"

    /**
     * The channel id of earlier versions, deleted when the notification is created.
     */
    open fun getTitle(): String = getChannelId()

    /**
     * Resolves through getTitle, so overriding either one changes which old channel init deletes.
     */
    override fun getOldChannelId(): String = getTitle()

}
