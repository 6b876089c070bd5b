/*
 * Plays the delete sound with a MediaPlayer whose source is found by querying MediaStore's
 * internal audio table for the file name. Construction runs initData, which creates the player,
 * resolves the content URI once and prepares synchronously. playDeleteSound starts playback only
 * when the player is prepared; otherwise it reruns initData and plays nothing on that call.
 * release frees the player and clears the cached URI and the prepared flag, so a later initData
 * starts over.
 */
package com.renlano.common.utils.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;

public class DeleteSoundMediaPlayer implements IDeleteSoundPlayer {
    private static final String TAG = "DeleteSoundMediaPlayer";

    private MediaPlayer mediaPlayer;
    private Uri mDeleteSoundUri;

    //play sound
    private boolean mPrepared;

    public DeleteSoundMediaPlayer() {
        initData();
    }

    /**
     * Builds a content URI from the first matching row's _ID, e.g. id 42 gives the internal audio
     * URI with /42 appended. An empty name, no matching row or a query error gives null, and an
     * opened cursor is closed in finally.
     */
    public Uri getSoundPath(Context context, String soundFileName) {
        Cursor ringtoneCursor = null;
        if (TextUtils.isEmpty(soundFileName)) {
            return null;
        }
        try {
            String[] cols = {
                    MediaStore.Audio.Media._ID
            };
            String[] selectionArgs = {
                    soundFileName
            };
            // The name is bound as the LIKE argument rather than spliced into the selection text.
            ringtoneCursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cols,
                    MediaStore.Audio.Media.DISPLAY_NAME + " like ?", selectionArgs, null);
            if (ringtoneCursor == null || !ringtoneCursor.moveToFirst()) {
                return null;
            }
            int ringtoneID = ringtoneCursor.getInt(0);
            return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, String.valueOf(ringtoneID));
        } catch (Exception e) {
            DebugUtil.e(TAG, "getSoundPath failed ", e);
        } finally {
            if (ringtoneCursor != null) {
                ringtoneCursor.close();
            }
        }
        return null;
    }

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            DebugUtil.i(TAG, "PlayError");
            // Returning false lets MediaPlayer go on to call the completion listener, as the
            // MediaPlayer error contract specifies.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener mCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            DebugUtil.i(TAG, "onComplete");
        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            DebugUtil.i(TAG, "onPrepared");
            mPrepared = true;
        }
    };

    @Override
    public void initData() {
        DebugUtil.i(TAG, "initData");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mDeleteSoundUri == null) {
            mDeleteSoundUri = getSoundPath(BaseApplication.getAppContext(), DeleteSoundEffectManager.DELETE_SOUND_FILENAME);
            DebugUtil.i(TAG, "soundUri: " + mDeleteSoundUri);
        }

        try {
            if (mDeleteSoundUri != null) {
                // Without a URI no data source is set, so prepare() throws and the catch leaves
                // mPrepared false.
                mediaPlayer.setDataSource(BaseApplication.getAppContext(), mDeleteSoundUri);
            }
            mediaPlayer.setOnCompletionListener(mCompleteListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.prepare();
            DebugUtil.i(TAG, "prepare");
            // Set here as well, because prepare() has already finished when it returns.
            mPrepared = true;
        } catch (Exception e) {
            DebugUtil.e(TAG, "initData failed", e);
            // reset() returns the player to its idle state so a later initData can set the data
            // source again.
            mediaPlayer.reset();
            mPrepared = false;
        }
    }

    @Override
    public void playDeleteSound() {
        if (mPrepared && mediaPlayer != null) {
            mediaPlayer.start();
            DebugUtil.i(TAG, "playDeleteSound start");
        } else {
            DebugUtil.w(TAG, "playDeleteSound mPrepared : " + mPrepared + ", trig initData");
            // This call does not play; the sound is heard on a later request once preparation has
            // succeeded.
            initData();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Cleared so the next initData creates a new MediaPlayer and looks up the URI again.
        mediaPlayer = null;
        mDeleteSoundUri = null;
        mPrepared = false;
        DebugUtil.i(TAG, "release");
    }
}
