/*
 * Plays the delete sound from a SoundPool that loads the file from its fixed system path. initData
 * builds a one-stream pool with a legacy stream type on first use and loads the sample, and a
 * load-complete callback marks it prepared. playDeleteSound plays only when the sample id is
 * nonzero and loading has finished; otherwise it reloads and stays silent for that call.
 */
package com.renlano.common.utils.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.renlano.base.utils.DebugUtil;

public class DeleteSoundPoolPlayer implements IDeleteSoundPlayer {
    private static final String TAG = "DeleteSoundPoolPlayer";

    private SoundPool mSoundPool;
    private int mDeleteId;
    private boolean mPrepared;

    //default values for sound playing
    private static final int DEFAULT_LOOP = 0;
    private static final int DEFAULT_PRIOTY = 1;
    private static final int DEFAULT_LEFTVOLUM = 1;
    private static final int DEFAULT_RIGHTVOLUM = DEFAULT_LEFTVOLUM;
    private static final int DEFAULT_RATE = 1;
    private static final int DEFAULT_MAX_STREAMS = 1;
    private static final int DEFAULT_LEGACY_STREAM_TYPE = 1;

    public DeleteSoundPoolPlayer() {
        initData();
    }

    @Override
    public void initData() {
        DebugUtil.i(TAG, "initData");
        if (mSoundPool == null) {
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setLegacyStreamType(DEFAULT_LEGACY_STREAM_TYPE)
                    .build();
            poolBuilder.setMaxStreams(DEFAULT_MAX_STREAMS);
            poolBuilder.setAudioAttributes(attrs);
            mSoundPool = poolBuilder.build();
        }

        if (mSoundPool != null) {
            try {
                // load returns a sample id at once while decoding goes on asynchronously, so
                // readiness comes from the callback rather than from this id.
                mDeleteId = mSoundPool.load(DeleteSoundEffectManager.DELETE_PATH, 1);
                DebugUtil.i(TAG, "load id: " + mDeleteId);

                //mark as prepared once loading completes
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        DebugUtil.i(TAG, "initData: onLoadComplete ");
                        mPrepared = true;
                    }
                });
                DebugUtil.i(TAG, "initData: mDeleteId: " + mDeleteId + ", mPrepared: " + mPrepared);
            } catch (Exception e) {
                DebugUtil.e(TAG, "init data error", e);
            }
        }
    }

    @Override
    public void playDeleteSound() {
        DebugUtil.i(TAG, "playDeleteSound");
        try {
            // Each retry loads the file into the same pool again and replaces mDeleteId with the
            // new sample id.
            if (mDeleteId == 0 || !mPrepared || mSoundPool == null) {
                DebugUtil.w(TAG, "playDeleteSound deleteId = 0 " + (mDeleteId == 0) + ", mPrepared : " + mPrepared + ", trig initData");
                initData();
            } else {
                // Volume 1 is full scale on both channels, loop 0 plays once, and rate 1 is normal
                // speed.
                mSoundPool.play(mDeleteId, DEFAULT_LEFTVOLUM, DEFAULT_RIGHTVOLUM, DEFAULT_PRIOTY, DEFAULT_LOOP, DEFAULT_RATE);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "play delete sound error", e);
        }
    }

    @Override
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // Clearing the pool and the id makes the next initData build a new pool and load again.
        mSoundPool = null;
        mDeleteId = 0;
        mPrepared = false;
        DebugUtil.i(TAG, "release");
    }
}
