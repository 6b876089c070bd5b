/*
 * Attaches or detaches a BaseNotification's listeners as a Runnable, so the caller decides the
 * thread. With action 0, run() adds forever-observers to the screen-state LiveData and to the
 * title, elapsed-time, state and mode LiveData of the notification's NotificationParams, then
 * registers a locale-change broadcast receiver. Any other action calls onRelease, which removes
 * the same observers, unregisters the receiver, and clears and drops the notification's handler.
 * Each register run needs a matching release run, because LiveData holds observeForever observers
 * until removeObserver is called.
 */
package app.recorder.notification;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;

import com.renlano.base.utils.ConditionMutableLiveData;
import com.renlano.base.utils.DebugUtil;

import notification.state.NotificationParams;

public final class PlayerLiveDataRegistrar implements Runnable{

    // 0 registers the observers and receiver, any other value releases them
    public final int action;
    public final BaseNotification boss;

    public PlayerLiveDataRegistrar(BaseNotification boss, int action) {
        this.action = action;
        this.boss = boss;
    }

    @Override
    public void run() {
        if (action != 0) {
            onRelease();
            return;
        }
        // The screen-state LiveData is used without a null check, unlike the params below, so it
        // must already exist when this runs.
        boss.getScreenState().observeForever(boss.getObserver());
        // getState() is read again before each block, and a null params object or null LiveData
        // skips only that one registration.
        NotificationParams titleParams = boss.getState();
        if (titleParams != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = titleParams.getTitleData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getPlayReceiver());
            }
        }

        NotificationParams elapsedTimeParams = boss.getState();
        if (elapsedTimeParams != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = elapsedTimeParams.getElapsedTimeData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getPauseReceiver());
            }
        }

        NotificationParams stateParams = boss.getState();
        if (stateParams != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = stateParams.getStateData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getStopReceiver());
            }
        }
        NotificationParams modeParams = boss.getState();
        if (modeParams != null) {
            LiveData<Integer> modeLiveData = modeParams.getModeData();
            if (modeLiveData != null) {
                modeLiveData.observeForever(boss.getSeekReceiver());
            }
        }

        // The double-brace IntentFilter is an anonymous subclass whose initializer adds
        // ACTION_LOCALE_CHANGED, so locale changes reach the notification's locale receiver.
        boss.getContext().registerReceiver(boss.getLocaleReceiver(), new IntentFilter() {{
            addAction(Intent.ACTION_LOCALE_CHANGED);
        }});
    }

    /**
     * Undoes run(): removeObserver only detaches an observer if the getters return the same
     * objects that were registered, otherwise LiveData keeps notifying the old ones.
     */
    private void onRelease(){
        boss.getScreenState().removeObserver(boss.getObserver());
        NotificationParams titleParams = boss.getState();
        if (titleParams != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = titleParams.getTitleData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getPlayReceiver());
            }
        }

        NotificationParams elapsedTimeParams = boss.getState();
        if (elapsedTimeParams != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = elapsedTimeParams.getElapsedTimeData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getPauseReceiver());
            }
        }

        NotificationParams stateParams = boss.getState();
        if (stateParams != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = stateParams.getStateData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getStopReceiver());
            }
        }
        NotificationParams modeParams = boss.getState();
        if (modeParams != null) {
            LiveData<Integer> modeLiveData = modeParams.getModeData();
            if (modeLiveData != null) {
                modeLiveData.removeObserver(boss.getSeekReceiver());
            }
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a release with no earlier register. That case is logged and the release
        // carries on.
        try {
            boss.getContext().unregisterReceiver(boss.getLocaleReceiver());
        } catch (Exception e) {
            DebugUtil.w(boss.getTag(),"onRelease, unRegisterReceiver");
        }
        // Pending callbacks and messages are removed before the handler is nulled, so nothing
        // already queued on it runs after release. The lock on the notification lets code that
        // synchronizes on it see both steps together.
        synchronized (boss) {
            if (boss.getHandler() != null) {
                boss.getHandler().removeCallbacksAndMessages(null);
            }
            boss.setHandler(null);
        }
        DebugUtil.d(boss.getTag(), "onRelease success, id=" + boss);
    }

}
