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
        boss.screenState.observeForever(boss.observer);
        NotificationParams params = boss.state;
        if (params != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = params.titleData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.playReceiver);
            }
        }

        NotificationParams params1 = boss.state;
        if (params1 != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = params1.elapsedTimeData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.pauseReceiver);
            }
        }

        NotificationParams params2 = boss.state;
        if (params2 != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = params2.stateData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.stopReceiver);
            }
        }
        NotificationParams params3 = boss.state;
        if (params3 != null) {
            LiveData<Integer> modeLiveData = params3.modeData;
            if (modeLiveData != null) {
                modeLiveData.observeForever(boss.seekReceiver);
            }
        }

        boss.context.registerReceiver(boss.localeReceiver, new IntentFilter() {{
            addAction(Intent.ACTION_LOCALE_CHANGED);
        }});
    }

    private void onRelease(){
        boss.screenState.removeObserver(boss.observer);
        NotificationParams params = boss.state;
        if (params != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = params.titleData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.playReceiver);
            }
        }

        NotificationParams params1 = boss.state;
        if (params1 != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = params1.elapsedTimeData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.pauseReceiver);
            }
        }

        NotificationParams params2 = boss.state;
        if (params2 != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = params2.stateData;
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.stopReceiver);
            }
        }
        NotificationParams params3 = boss.state;
        if (params3 != null) {
            LiveData<Integer> modeLiveData = params3.modeData;
            if (modeLiveData != null) {
                modeLiveData.removeObserver(boss.seekReceiver);
            }
        }

        try {
            boss.context.unregisterReceiver(boss.localeReceiver);
        } catch (Exception e) {
            DebugUtil.w(boss.getTag(),"onRelease, unRegisterReceiver");
        }
        synchronized (boss) {
            if (boss.handler != null) {
                boss.handler.removeCallbacksAndMessages(null);
            }
            boss.handler = null;
        }
        DebugUtil.d(boss.getTag(), "onRelease success, id=" + boss);
    }

}
