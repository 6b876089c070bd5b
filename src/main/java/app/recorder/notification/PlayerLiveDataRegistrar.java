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
        boss.getScreenState().observeForever(boss.getObserver());
        NotificationParams params = boss.getState();
        if (params != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = params.getTitleData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getPlayReceiver());
            }
        }

        NotificationParams params1 = boss.getState();
        if (params1 != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = params1.getElapsedTimeData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getPauseReceiver());
            }
        }

        NotificationParams params2 = boss.getState();
        if (params2 != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = params2.getStateData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.observeForever(boss.getStopReceiver());
            }
        }
        NotificationParams params3 = boss.getState();
        if (params3 != null) {
            LiveData<Integer> modeLiveData = params3.getModeData();
            if (modeLiveData != null) {
                modeLiveData.observeForever(boss.getSeekReceiver());
            }
        }

        boss.getContext().registerReceiver(boss.getLocaleReceiver(), new IntentFilter() {{
            addAction(Intent.ACTION_LOCALE_CHANGED);
        }});
    }

    private void onRelease(){
        boss.getScreenState().removeObserver(boss.getObserver());
        NotificationParams params = boss.getState();
        if (params != null) {
            ConditionMutableLiveData<String> stringConditionMutableLiveData = params.getTitleData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getPlayReceiver());
            }
        }

        NotificationParams params1 = boss.getState();
        if (params1 != null) {
            ConditionMutableLiveData<Long> stringConditionMutableLiveData = params1.getElapsedTimeData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getPauseReceiver());
            }
        }

        NotificationParams params2 = boss.getState();
        if (params2 != null) {
            ConditionMutableLiveData<Integer> stringConditionMutableLiveData = params2.getStateData();
            if (stringConditionMutableLiveData != null) {
                stringConditionMutableLiveData.removeObserver(boss.getStopReceiver());
            }
        }
        NotificationParams params3 = boss.getState();
        if (params3 != null) {
            LiveData<Integer> modeLiveData = params3.getModeData();
            if (modeLiveData != null) {
                modeLiveData.removeObserver(boss.getSeekReceiver());
            }
        }

        try {
            boss.getContext().unregisterReceiver(boss.getLocaleReceiver());
        } catch (Exception e) {
            DebugUtil.w(boss.getTag(),"onRelease, unRegisterReceiver");
        }
        synchronized (boss) {
            if (boss.getHandler() != null) {
                boss.getHandler().removeCallbacksAndMessages(null);
            }
            boss.setHandler(null);
        }
        DebugUtil.d(boss.getTag(), "onRelease success, id=" + boss);
    }

}
