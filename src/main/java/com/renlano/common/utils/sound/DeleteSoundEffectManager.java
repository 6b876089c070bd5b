/*
 * Plays the system delete sound effect through one of two player implementations, after checking a
 * secure-setting switch and the ringer mode. A synchronized singleton creates the player on the
 * first play that passes those checks: a MediaPlayer-based one from Android R on, and a
 * SoundPool-based one before that. release frees the player and drops the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.renlano.common.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;

public class DeleteSoundEffectManager implements IDeleteSoundPlayer{
    private static final String TAG = "DeleteSoundEffectManager";
    public static final String DELETE_SOUND_FILENAME = "global_delete.ogg";
    /**
     * Absolute path used by the SoundPool player; the MediaPlayer variant looks up only the file
     * name in MediaStore.
     */
    public static final String DELETE_PATH = "/system/media/audio/ui/" + DELETE_SOUND_FILENAME;

    private static final String SUPPORT_KEY = "global_delete_sound";
    private static final int DELETE_SOUND_CLOSE = 0;
    private static final int DELETE_SOUND_OPEN = 1;

    private static DeleteSoundEffectManager sInstance;
    private IDeleteSoundPlayer mDeleteSoundPlayer;

    private DeleteSoundEffectManager() {}

    public static synchronized DeleteSoundEffectManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeleteSoundEffectManager();
        }
        return sInstance;
    }

   private boolean isDeleteSoundSwitchOpen() {
        // A missing setting reads as DELETE_SOUND_OPEN, so the sound is on by default, and any
        // value other than 0 counts as open.
        int switchInt = Settings.Secure.getInt(BaseApplication.getAppContext().getContentResolver(), SUPPORT_KEY, DELETE_SOUND_OPEN);
        boolean isOpen = (switchInt != DELETE_SOUND_CLOSE);
        DebugUtil.i(TAG, "isDeleteSoundSwitchOpen: switchInt: " + switchInt);
        return isOpen;
    }

    /**
     * Returns true when the ringer is silent or vibrate, which suppresses the sound; a null
     * AudioManager or any exception yields false, so playback goes ahead.
     */
    private boolean judgeNotToPlay(Context context) {
        try {
            boolean justToPlay = false;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int currentMode = audioManager.getRingerMode();
                DebugUtil.i(TAG, "judgeNotToPlay currentMode: " + currentMode);
                justToPlay = (currentMode == AudioManager.RINGER_MODE_SILENT ||
                        currentMode == AudioManager.RINGER_MODE_VIBRATE);
            }
            return justToPlay;
        } catch (Exception e) {
            DebugUtil.e(TAG, "justToPlay AudioManager get Failed", e);
            return false;
        }
    }

    /**
     * Clears the singleton under the same class lock that the static synchronized getInstance
     * holds.
     */
    private void resetData() {
        synchronized (DeleteSoundEffectManager.class) {
            sInstance = null;
        }
    }

    @Override
    public void initData() {
        // The player is created once per manager instance, and the SDK check runs only at that
        // point.
        if (mDeleteSoundPlayer == null) {
            if (BaseUtil.isAndroidROrLater()) {
                mDeleteSoundPlayer = new DeleteSoundMediaPlayer();
            } else {
                mDeleteSoundPlayer = new DeleteSoundPoolPlayer();
            }
        }
    }

    @Override
    public void playDeleteSound() {
        if (!isDeleteSoundSwitchOpen()) {
            DebugUtil.i(TAG, "playDeleteSound switch is close");
            return;
        } else if (judgeNotToPlay(BaseApplication.getAppContext())) {
            DebugUtil.i(TAG, "judgeNotToPlay return, not play deleteSound");
            return;
        }
        // Both checks run before any player exists, so a muted device never creates one.
        initData();
        if (mDeleteSoundPlayer != null) {
            mDeleteSoundPlayer.playDeleteSound();
        }
    }

    @Override
    public void release() {
        if(mDeleteSoundPlayer != null) {
            mDeleteSoundPlayer.release();
            DebugUtil.i(TAG, "mDeleteSoundPlayer release");
        }
        // With sInstance cleared, the next getInstance returns a new manager that has no player
        // yet.
        resetData();
    }
}
