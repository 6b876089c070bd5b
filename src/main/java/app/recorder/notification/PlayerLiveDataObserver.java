/*
 * Relays LiveData changes to a BaseNotification, with observerType choosing how the new value is
 * cast and logged. For types 0, 1 and 2 the notification is redrawn only while its notification
 * mode is 0. Any other type redraws it every time.
 */
package app.recorder.notification;

import androidx.lifecycle.Observer;

import com.renlano.base.utils.DebugUtil;

public final class PlayerLiveDataObserver implements Observer {
    // Selects which player value this observer handles
    public final int observerType;
    public final BaseNotification boss;

    public PlayerLiveDataObserver(BaseNotification notification, int observerType) {
        this.observerType = observerType;
        this.boss = notification;
    }

    @Override
    public void onChanged(Object t) {
        // Each case casts the value to a fixed type: 0 expects a String, 1 a Long and 2 an
        // Integer. A value of another type throws ClassCastException, and a null Long or Integer
        // throws NullPointerException on unboxing.
        switch (observerType) {
            case 0: {
                String playName = (String) t;
                if (boss.getNotificationMode() == 0) {
                    DebugUtil.d(boss.getTag(), "playName = " + playName + "" + boss);
                    boss.refreshNotification();
                }
                return;
            }
            case 1: {
                long currentTime = (Long) t;
                if (boss.getNotificationMode() == 0) {
                    DebugUtil.d(boss.getTag(), "curTimeObserver: currentTime = " + currentTime + "" + boss);
                    boss.refreshNotification();
                }
                return;
            }
            case 2: {
                int playStatus = (Integer) t;
                if (boss.getNotificationMode() == 0) {
                    DebugUtil.d(boss.getTag(), "currentPlayStatus = " + playStatus + "" + boss);
                    boss.refreshNotification();
                }
                return;
            }
            // This case has no mode check, so an unknown observerType refreshes on every change
            // whatever the mode.
            default: {
                boss.refreshNotification();
                return;
            }
        }
    }
}
